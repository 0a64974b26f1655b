package yf

import android.view.ViewGroup
import com.ikeyboard.theme.galaxy.butterfly.R
import org.jbox2d.collision.shapes.CircleShape
import org.jbox2d.collision.shapes.PolygonShape
import org.jbox2d.common.Vec2
import org.jbox2d.dynamics.Body
import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.World

/**
 * The JBox2D world of [viewGroup]'s children: walls at its edges and a body per child (round or
 * square and of the density their view tags give), stepped while [enabled], the children drawn
 * where their bodies are. The world's gravity follows the device's tilt (kh.GravityController).
 */
class GravityEngine(@JvmField val viewGroup: ViewGroup) {
    @JvmField var world: World? = null
    @JvmField var lastX = 0f
    @JvmField var lastY = 0f
    @JvmField var stableCountX = 0
    @JvmField var stableCountY = 0
    @JvmField var enabled = false

    /** Makes the world for a view [width] by [height] pixels, with a body for each child. */
    fun build(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        val world = World(Vec2(0f, 10f)).also { this.world = it }
        val w = width / SCALE
        val h = height / SCALE
        listOf(Vec2(w / 2, -0.5f) to Vec2(w / 2, 0.5f), Vec2(w / 2, h + 0.5f) to Vec2(w / 2, 0.5f),
            Vec2(-0.5f, h / 2) to Vec2(0.5f, h / 2), Vec2(w + 0.5f, h / 2) to Vec2(0.5f, h / 2)).forEach { (at, half) ->
            world.createBody(BodyDef().apply { position.set(at) }).createFixture(PolygonShape().apply { setAsBox(half.x, half.y) }, 0f)
        }
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            val half = maxOf(child.width, child.height, 1) / 2f / SCALE
            val body = world.createBody(BodyDef().apply {
                type = BodyType.DYNAMIC
                position.set((child.left + child.width / 2f) / SCALE + i * 0.01f, (child.top + child.height / 2f) / SCALE)
            })
            val shape = if (child.getTag(R.id.gravity_keyboard_view_circle_tag) == true) CircleShape().apply { m_radius = half }
            else PolygonShape().apply { setAsBox(half, half) }
            body.createFixture(shape, child.getTag(R.id.gravity_keyboard_view_density_tag) as? Float ?: 1f).restitution = 0.3f
            child.setTag(R.id.gravity_keyboard_body_tag, body)
        }
    }

    fun step() {
        world?.step(1 / 60f, 6, 2)
        place()
    }

    /** Moves each child to where its body is. */
    fun place() {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            val body = child.getTag(R.id.gravity_keyboard_body_tag) as? Body ?: continue
            child.translationX = body.position.x * SCALE - (child.left + child.width / 2f)
            child.translationY = body.position.y * SCALE - (child.top + child.height / 2f)
            child.rotation = Math.toDegrees(body.angle.toDouble()).toFloat()
        }
    }

    companion object {
        /** Pixels to a metre of the world. */
        const val SCALE = 50f
    }
}
