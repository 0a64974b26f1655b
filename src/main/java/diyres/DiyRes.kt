package diyres

import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.TalraRelItem

/** Hears what the maker's tabs pick. */
interface DiyResSelectListener {
    fun onBgItemSelected(item: DiyBgSelectItem)
    fun onButtonItemSelected(item: DiyButtonItem?)
    fun onEffectItemSelected(item: ButtonEffectItem?)
    fun onSoundItemSelected(item: TalraRelItem?)
}

/** A key style or effect the content server offers. */
interface DiyOption {
    val thumbUrl: String
    val locked: Boolean
    var hasSelect: Boolean
}
