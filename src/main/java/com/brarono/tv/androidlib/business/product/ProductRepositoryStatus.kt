/*
 * Lists the three load states: LOADING, LOADED and ERROR.
 */
package com.brarono.tv.androidlib.business.product

enum class ProductRepositoryStatus {
    LOADING,
    LOADED,
    ERROR
}
