/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.velvinex.orangediary.model;

public class GoodsBuyStore {
}
