package com.valsato.convenientlift.util;

/**
 * A membership purchase as the pay screen holds it; the screen keeps the field but fills it with
 * nothing yet.
 */
public class PayModel {
}
