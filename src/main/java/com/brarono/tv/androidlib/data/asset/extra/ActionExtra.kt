/*
 * Empty abstract base type extended by the page, recording and mini-guide action extras.
 */
package com.brarono.tv.androidlib.data.asset.extra

abstract class ActionExtra {
}
