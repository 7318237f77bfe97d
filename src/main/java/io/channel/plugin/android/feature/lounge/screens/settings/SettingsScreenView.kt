/*
 * Builds the settings tab of the lounge. It wires a navigation bar, a loading box fed by the
 * presenter, and toggles for translation, sound and vibration, texting and email. The translation
 * and sound toggles write to `SettingsStore` and to preferences. The subscription toggles update
 * user fields, with a confirmation dialog in one direction. `onInitialized` sets up the listeners
 * and starts the presenter's load. The presenter then reports through `onStateChanged`, which
 * fills the language label and subscription toggles without triggering their user-change handling.
 */
package io.channel.plugin.android.feature.lounge.screens.settings

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.zoyi.channel.plugin.android.R
import com.zoyi.channel.plugin.android.action.UserAction
import com.zoyi.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.zoyi.channel.plugin.android.activity.base.navigation.OnGlobalNavigationButtonClickListener
import com.zoyi.channel.plugin.android.activity.language_selector.LanguageSelectorActivity
import com.zoyi.channel.plugin.android.bind.BindAction
import com.zoyi.channel.plugin.android.databinding.ChViewSettingsScreenBinding
import com.zoyi.channel.plugin.android.global.PrefSupervisor
import com.zoyi.channel.plugin.android.selector.UserSelector
import com.zoyi.channel.plugin.android.util.IntentUtils
import com.zoyi.channel.plugin.android.util.ResUtils
import com.zoyi.channel.plugin.android.view.dialog.ChannelDialog
import com.zoyi.channel.plugin.android.view.toggle.ChToggleView
import io.channel.plugin.android.extension.applyRootWindowSystemBarPadding
import io.channel.plugin.android.feature.lounge.LoungeActivityDelegate
import io.channel.plugin.android.feature.lounge.screens.TabScreenView
import io.channel.plugin.android.feature.lounge.screens.settings.view.loader.SettingsScreenLoadingView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.selector.SettingsScreenSelector
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.LoadState

internal class SettingsScreenView(
    context: Context,
    private val loungeActivityDelegate: LoungeActivityDelegate
) : TabScreenView<ChViewSettingsScreenBinding>(context), SettingsScreenContract.View {

    /**
     * The two flags are shown directly as the checked state of the subscription toggles, so a
     * checked toggle means unsubscribed.
     */
    data class State(
        val languageName: String?,
        val unsubscribeTexting: Boolean,
        val unsubscribeEmail: Boolean
    )

    /**
     * Lazy, so the presenter is created on its first use, which is the `init` call in
     * `onInitialized`.
     */
    override val presenter: SettingsScreenContract.Presenter by lazy {
        SettingsScreenPresenter(this)
    }

    /**
     * Inflated without a parent; `onInitialized` attaches the root with `addView`.
     */
    override fun initBinding(): ChViewSettingsScreenBinding {
        return ChViewSettingsScreenBinding
            .inflate(LayoutInflater.from(context), null, false)
    }

    override fun onInitialized() {
        addView(binding.root)

        binding.chGnbSettings.apply {
            setTitleKey("ch.tab_title.setting")
            addButton(GlobalNavigation.Button.EXIT)
            // The cast requires the delegate to also implement
            // `OnGlobalNavigationButtonClickListener`; otherwise it throws `ClassCastException`.
            setButtonClickListener(loungeActivityDelegate as OnGlobalNavigationButtonClickListener)
        }

        // With no channel, the method returns here. Nothing below runs: no load, no header
        // binding, no toggle listeners, no version text.
        val channel = ChannelStore.get().channelState.get() ?: return
        // A retry after an error reloads with the same captured channel id.
        binding.chLoadingBoxSettings.onErrorRefreshClickListener = { presenter.init(channel.id) }
        // The loading placeholder has its own navigation buttons, so the user can still leave
        // while settings load.
        binding.chLoadingBoxSettings.setProgressView(
            SettingsScreenLoadingView(context)
                .apply {
                    setOnGlobalNavigationButtonClickListener(
                        loungeActivityDelegate as OnGlobalNavigationButtonClickListener
                    )
                }
        )
        // Called after the retry listener and progress view are in place, so the loading box is
        // ready for the first state.
        presenter.init(channel.id)

        SettingsScreenSelector.bindSettingsHeaderState { state ->
            binding.chViewSettingsHeader.setState(state)
        }.bind(this, BindAction.BIND_SETTINGS_PROFILE)

        binding.chOptionSettingsLanguage.setOnClickListener {
            IntentUtils.setNextActivity(context, LanguageSelectorActivity::class.java)
                .startActivity()
        }
        binding.chSwitchSettingsTranslation.apply {
            // The initial value is set before the listener is attached, so restoring it does not
            // write back to the store or preferences.
            setChecked(SettingsStore.get().showTranslation.get())
            setOnCheckedChangeListener { _, isChecked ->
                SettingsStore.get().showTranslation.set(isChecked)
                // Both the in-memory store value and the persisted preference are updated, keeping
                // them in step.
                PrefSupervisor.setTranslateOption(context, isChecked)
            }
        }
        binding.chSwitchSettingsSoundVibrate.apply {
            setChecked(SettingsStore.get().raiseSoundVibrate.get())
            setOnCheckedChangeListener { _, isChecked ->
                SettingsStore.get().raiseSoundVibrate.set(isChecked)
                PrefSupervisor.setPopupAlarm(context, isChecked)
            }
        }
        // Only changes made by the user are handled; turning a subscription off asks for confirmation first
        binding.chSwitchSettingsTextingSubscribe.apply {
            // `byUser` is false for the programmatic `setChecked(..., false)` calls in
            // `onStateChanged` and the dialog's "No" button, so those never send updates.
            setOnCheckedValueChangedListener { view, isChecked, byUser ->
                if (!byUser) return@setOnCheckedValueChangedListener
                // Checking the toggle means unsubscribing, which needs confirmation; unchecking
                // resubscribes at once with `false`.
                if (isChecked) {
                    val description = ResUtils.getString("ch.settings.subscribe.mobile.description")
                    showUnsubscribeAlertDialog(view, "unsubscribeTexting", description)
                } else {
                    UserAction.updateField("unsubscribeTexting", false)
                }
            }
        }
        binding.chSwitchSettingsEmailSubscribe.apply {
            setOnCheckedValueChangedListener { view, isChecked, byUser ->
                if (!byUser) return@setOnCheckedValueChangedListener
                if (isChecked) {
                    val description = ResUtils.getString("ch.settings.subscribe.email.description")
                    showUnsubscribeAlertDialog(view, "unsubscribeEmail", description)
                } else {
                    UserAction.updateField("unsubscribeEmail", false)
                }
            }
        }
        binding.chButtonSettingsErrorClose.apply {
            setOnClickListener {
                loungeActivityDelegate.onCloseButtonClick()
            }
        }.run {
            applyRootWindowSystemBarPadding(true, false)
        }
        // The version label always shows the fixed literal, giving "v13.3.0".
        binding.chTextSettingsVersion.setText(String.format("v%s", "13.3.0"))
        // The subscription section is shown only while the bound user has a non-null `type`.
        UserSelector.bindUser { user ->
            binding.chContainerSubscribeSettings.isVisible = user.type != null
        }.bind(this, BindAction.BIND_SETTINGS_PROFILE)
    }

    private fun showUnsubscribeAlertDialog(
        view: ChToggleView,
        field: String,
        message: String
    ) {
        // The dialog leaves the toggle checked until the user answers.
        ChannelDialog(context)
            .setTitle(ResUtils.getString("ch.settings.subscribe.modal"))
            .setDescription(message)
            .addButton(
                ResUtils.getString("ch.common.no"),
                ColorSpec.Semantic(R.color.ch_bg_black_lighter),
                ColorSpec.Semantic(R.color.ch_txt_black_darkest)
            ) { view.setChecked(false, false) }
            .addButton(
                ResUtils.getString("ch.common.yes"),
                ColorSpec.Semantic(R.color.ch_bgtxt_navy_normal),
                ColorSpec.Semantic(R.color.ch_bgtxt_absolute_white_normal)
            ) { UserAction.updateField(field, true) }
            .allowBackpress(false)
            .setCanceledOnTouchOut(false)
            .show()
    }

    override fun onStateChanged(loadState: LoadState<State>) {
        // The lambda fills views only from the loaded `State`. The toggles are set with the second
        // argument `false`, which their listeners see as `byUser` false.
        binding.chLoadingBoxSettings.setState(loadState) { state ->
            binding.chTextSettingsLanguage.text = state.languageName
            binding.chSwitchSettingsTextingSubscribe.setChecked(state.unsubscribeTexting, false)
            binding.chSwitchSettingsEmailSubscribe.setChecked(state.unsubscribeEmail, false)
        }
        // The separate close button is shown only in the error state.
        binding.chButtonSettingsErrorClose.isVisible = loadState is ErrorState
        // The delegate decides the bottom tab visibility from the same load state.
        loungeActivityDelegate.setNavigationTabVisibility(loadState)
    }
}
