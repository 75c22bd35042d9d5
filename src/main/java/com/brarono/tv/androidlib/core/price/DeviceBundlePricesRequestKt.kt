package com.brarono.tv.androidlib.core.price
