/*
 * Declares a type with no fields, methods or constructors of its own.
 */
package com.syrelio.ergo.model;

public class ItemExpandableList {
}
