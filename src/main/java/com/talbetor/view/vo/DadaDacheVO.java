/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.talbetor.view.vo;

public class DadaDacheVO {

}
