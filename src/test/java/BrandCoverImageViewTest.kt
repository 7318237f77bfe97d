/*
 * Under Robolectric, checks that BrandCoverImageView builds its gradient from the brand color at
 * once but shows it only after the cover image loads. A local HTTP server serves a test-resource
 * PNG, and the main looper is idled until the gradient becomes visible or the polling runs out.
 */
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import com.zoyi.channel.plugin.android.R
import io.channel.plugin.android.feature.lounge.screens.home.view.BrandCoverImageView
import io.channel.plugin.android.model.color.ColorSpec
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrandCoverImageViewTest {
    @Test
    fun brandCoverShowsGradientOnceImageArrives() {
        val png = javaClass.getResourceAsStream("/cover.png")!!.readBytes()
        // Port 0 makes the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(png) } }
        server.start()
        val view = BrandCoverImageView(RuntimeEnvironment.getApplication())
        view.setBrandCover("http://127.0.0.1:${server.address.port}/", ColorSpec.Argb(0xFF102030.toInt()))
        val gradient = view.findViewById<View>(R.id.ch_background_brand_cover_gradient)!!
        // Expected stops are the brand RGB at alpha 0x00, 0x99, 0xFF, 0xCC, then 0x00 again.
        val colors = intArrayOf(0x102030, 0x99102030.toInt(), 0xFF102030.toInt(), 0xCC102030.toInt(), 0x102030)
        assertArrayEquals(colors, (gradient.background as GradientDrawable).colors)
        assertNotEquals(View.VISIBLE, gradient.visibility)
        // Polls at most 100 times, 50 ms apart, so it waits about five seconds. Idling runs any
        // posted load result on the main looper.
        repeat(100) {
            if (gradient.visibility != View.VISIBLE) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        server.stop(0)
        assertNotNull(view.findViewById<ImageView>(R.id.ch_image_brand_cover_image)!!.drawable)
        assertEquals(View.VISIBLE, gradient.visibility)
    }
}
