/*
 * Launches MainActivity under Robolectric twice, once on the default phone configuration and once
 * after Ui.tv. It checks that each starts on its own first screen, and that neither shows the
 * other's.
 */
package az.aliptv.app

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After fun close() = Ui.close()

    @Test
    fun phoneStartsOnTheAddPlaylistScreen() {
        Ui.launch(MainActivity::class.java)
        Ui.idle()
        assertTrue(Ui.texts().toString(), Ui.has("Xoş gəldiniz"))
        assertFalse(Ui.has("Hesabınıza daxil olun"))
    }

    @Test
    fun televisionStartsOnTheTvLogin() {
        // Ui.tv sets the qualifiers and the television UI mode, so it must run before the activity
        // is launched.
        Ui.tv()
        Ui.launch(MainActivity::class.java)
        Ui.idle()
        assertTrue(Ui.texts().toString(), Ui.has("Hesabınıza daxil olun"))
        assertFalse(Ui.has("Xoş gəldiniz"))
    }
}
