package com.brarono.andrometv.view.model.player
