package com.brarono.andrometv.view.model.detail
