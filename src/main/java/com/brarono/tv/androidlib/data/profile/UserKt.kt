/*
 * Extension checks telling whether a User is Authenticated or UnAuthenticated.
 */
@file:JvmName("UserKt")

package com.brarono.tv.androidlib.data.profile

fun User.isAuthenticated(): Boolean = this is User.Authenticated

fun User.isUnauthenticated(): Boolean = this is User.UnAuthenticated
