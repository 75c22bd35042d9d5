package com.brarono.tv.androidlib.event.boot

/**
 * Notifies that the auto-provisioning of a device failed
 */
class ProvisioningFailedEvent
