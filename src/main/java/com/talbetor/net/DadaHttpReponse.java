/*
 * Empty public class with no fields or methods, so it holds no response data.
 */
package com.talbetor.net;

public class DadaHttpReponse {

}
