/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.bribetia.letisgo.adapter;

public class ShoppingCartAdapter {
}
