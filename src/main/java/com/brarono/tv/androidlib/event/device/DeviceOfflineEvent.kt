/*
 * Marker event with no fields, so only its type carries information.
 */
package com.brarono.tv.androidlib.event.device

class DeviceOfflineEvent
