/*
 * Pairs an ActionType with a PageType in one read-only event object.
 */
package com.brarono.tv.androidlib.event.action

import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType

class ActionEvent(val actionType: ActionType, val pageType: PageType)
