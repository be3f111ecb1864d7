/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.spark.grillngo;

class EmptyPlaceholder {
}
