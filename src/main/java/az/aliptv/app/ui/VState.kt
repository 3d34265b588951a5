/*
 * Load states: busy, failed with a message, or loaded films and series.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.VodData

sealed interface VState { object Busy: VState; class Err(val msg: String): VState; class Ok(val films: VodData, val series: VodData): VState }
