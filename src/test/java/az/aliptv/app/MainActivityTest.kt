package az.aliptv.app

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun phoneStartsOnTheAddPlaylistScreen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Ui.idle()
        assertTrue(Ui.has("Xoş gəldiniz"))
        assertFalse(Ui.has("Hesabınıza daxil olun"))
    }

    @Test
    fun televisionStartsOnTheTvLogin() {
        Ui.tv()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Ui.idle()
        assertTrue(Ui.texts().toString(), Ui.has("Hesabınıza daxil olun"))
        assertFalse(Ui.has("Xoş gəldiniz"))
    }
}
