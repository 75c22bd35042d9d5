/*
 * Common base for business requests whose result is a single RibbonAsset.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

abstract class AssetResolvementRequest : BusinessRequest<RibbonAsset>()
