/*
 * Declares six fixed destination constants, whose ordinals follow declaration order from Gate.
 */
package az.aliptv.app.ui

enum class Dest { Gate, Live, VodHome, Film, Series, My }
