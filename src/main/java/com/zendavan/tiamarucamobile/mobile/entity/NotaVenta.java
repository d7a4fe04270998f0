/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

public class NotaVenta {

}
