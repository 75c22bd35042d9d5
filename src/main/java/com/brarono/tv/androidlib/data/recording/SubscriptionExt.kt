/*
 * Classifies a Subscription by its first non-null field of program, season and series, and uses
 * that same field as its id; both are null when all three fields are null.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.Subscription
import be.brarono.models.SubscriptionType

val Subscription.subscriptionType
    get() = when {
        program != null -> SubscriptionType.PROGRAM
        season != null -> SubscriptionType.SEASON
        series != null -> SubscriptionType.SERIES
        else -> null
    }

val Subscription.assetId
    get() = when {
        program != null -> program
        season != null -> season
        series != null -> series
        else -> null
    }
