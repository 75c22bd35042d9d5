/*
 * Builds a ribbon card for a scheduled program by pairing its program detail with the channel
 * schedule it airs on. Callers supply the action method and card style.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.page.ActionMethod

object ScheduledProgramAssetModelAdapter {

    fun adapt(
        scheduledProgram: ProgramInfoWithSchedule,
        method: ActionMethod,
        style: RibbonCardStyle
    ): RibbonAsset =
		        RibbonAsset(
			        ProgramDetailModelAdapter.adapt(
				            program = scheduledProgram.program,
				            season = scheduledProgram.season,
				            series = scheduledProgram.series
			            ),
			        method,
			        style
		            ).apply {

		            // Always exactly one channel, holding exactly one schedule, taken from this
		            // airing of the program.
		            channels = listOf(
				            ScheduledProgramChannelModelAdapter.adapt(scheduledProgram)
			            )
		        }
}
