package com.brarono.andrometv.view.model.profile
