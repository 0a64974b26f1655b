/*
 * Builds the custom view for each DIY tab as TabLayoutMediator creates it, choosing an icon
 * selector by position. Position 0, and any position above 3, gets the image icon with a visible
 * indicator and starts selected. Positions 1 to 3 start unselected with a hidden indicator. Effect
 * support is read once at construction: position 2 shows the effect icon when it is enabled and
 * the sound icon otherwise.
 */
package app.diy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.ui.invisible
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.galaxy.butterfly.R
import databinding.ItemDiyTabLayoutBinding
import effect.EffectSupport

class DiyTabConfigurator(
    context: Context,
    private val tabLayout: TabLayout,
) : TabLayoutMediator.TabConfigurationStrategy {
    private val inflater = LayoutInflater.from(context)
    private val effectEnabled = EffectSupport.isEnabled()

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // tabLayout is passed only for layout params; the view is not attached here but handed to
        // the tab as its customView.
        val binding = ItemDiyTabLayoutBinding.inflate(inflater, tabLayout, false)
        when (position) {
            1 -> {
                binding.ivCompat.setImageResource(R.drawable.bg_diy_tab_button_selector)
                binding.indicator.invisible()
                binding.ivCompat.isSelected = false
            }

            2 -> {
                // With effects off, positions 2 and 3 both show the sound icon.
                if (effectEnabled) {
                    binding.ivCompat.setImageResource(R.drawable.bg_diy_tab_effect_selector)
                    binding.indicator.invisible()
                    binding.ivCompat.isSelected = false
                } else {
                    binding.ivCompat.setImageResource(R.drawable.bg_diy_tab_sound_selector)
                    binding.indicator.invisible()
                    binding.ivCompat.isSelected = false
                }
            }

            3 -> {
                binding.ivCompat.setImageResource(R.drawable.bg_diy_tab_sound_selector)
                binding.indicator.invisible()
                binding.ivCompat.isSelected = false
            }

            else -> {
                binding.ivCompat.setImageResource(R.drawable.bg_diy_tab_image_selector)
                binding.indicator.visibility = View.VISIBLE
                binding.ivCompat.isSelected = true
            }
        }
        tab.customView = binding.root
    }
}
