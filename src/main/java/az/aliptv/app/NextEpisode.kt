/*
 * Advances by calling the activity's next with false as its argument.
 */
package az.aliptv.app

internal class NextEpisode(
  private val activity: VodPlayerActivity,
) : () -> Unit {
  override fun invoke() { activity.next(false) }
}
