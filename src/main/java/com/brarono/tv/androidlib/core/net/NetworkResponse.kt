package com.brarono.tv.androidlib.core.net
