/*
 * Shows a popup with information about the pollutant of one Monitor. Callers use
 * showPollutantInfoFragmentDialog, which builds an instance through newInstance with the monitor
 * in its arguments. onCreate copies the monitor into the companion's shared monitor field, and
 * onCreateDialog reads it to fill the title, texts and image from resources whose names are built
 * from pollutantId. onStart then sizes and styles the dialog window. The shared isShown flag is
 * set in show and cleared in onDismiss, so a show call made while a popup is open does nothing.
 */
package daltara.max.appollution.modules.pollutantInfo

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import daltara.max.apiadapter.models.Monitor
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.ResourceUtils
import java.util.Locale

class PollutantInfoFragment : DialogFragment() {
    private lateinit var viewModel: PollutantInfoViewModel

    companion object {
        @JvmStatic
        val TAG = PollutantInfoFragment::class.java.simpleName
        /**
         * Lives in the companion, so every instance shares it and each onCreate with arguments
         * overwrites it; reading it before any such onCreate throws, because it is lateinit.
         */
        lateinit var monitor: Monitor
        // Prevents the same popup from being shown twice at once
        private var isShown = false
        /**
         * Assigned only in onCreateDialog, and only when pollutantId is 321.
         */
        private var prefs: SharedPreferences? = null
        const val ARG_Monitor_key = "ARG_Monitor_key"

        /**
         * The monitor is stored as a Parcelable in the arguments Bundle under ARG_Monitor_key,
         * where onCreate reads it back.
         */
        fun newInstance(monitorForPopup: Monitor): PollutantInfoFragment {
            val fragment = PollutantInfoFragment()
            val args = Bundle()
            args.putParcelable(ARG_Monitor_key, monitorForPopup)
            fragment.arguments = args

            return fragment
        }
        @JvmStatic
        @JvmOverloads
        fun showPollutantInfoFragmentDialog(
            monitorForPopup: Monitor,
            fragmentManager: FragmentManager,
            forceShow: Boolean = true
        ) {
            // When a popup with this tag is found, it is closed, then every back stack entry is
            // popped one at a time and the popped names are logged. With forceShow false, the call
            // only does this clearing and shows nothing.
            var sizeFrags = fragmentManager.backStackEntryCount
            LogUtil.e("OnBackStackChangedListener sizeFrags = $sizeFrags")
            val shownPopup = fragmentManager.findFragmentByTag(TAG) as PollutantInfoFragment?
            if (shownPopup != null) {
                shownPopup.dismiss()
                var fragments = ""
                // Pops from the top down, so with 3 entries the log lists "3" plus the top entry's
                // name, then "2", then "1"; popBackStackImmediate runs at once, so the index
                // sizeFrags - 1 always points at the current top.
                while (sizeFrags >= 1) {
                    var frag = sizeFrags.toString()
                    frag += fragmentManager.getBackStackEntryAt(sizeFrags - 1).name
                    fragments += "$frag\n"
                    fragmentManager.popBackStackImmediate()
                    sizeFrags--
                }
                LogUtil.e("OnBackStackChangedListener= \n$fragments")
            }
            if (forceShow) {
                newInstance(monitorForPopup).show(fragmentManager,
                    TAG
                )
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.d("")
        if (arguments != null) {
            // The !! throws if the arguments exist but hold no monitor under the key.
            monitor = requireArguments().getParcelable(ARG_Monitor_key)!!
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.e("")
        // context!! throws if the fragment is not attached when the dialog is built.
        val builder = AlertDialog.Builder(context!!)
        val view = LayoutInflater.from(activity).inflate(R.layout.pollutant_info_fragment, null)

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvPollutantId = view.findViewById<TextView>(R.id.tvPollutantId)
        val imgBtnClose = view.findViewById<ImageButton>(R.id.imgBtnClose)

        val tvDWhatIs = view.findViewById<TextView>(R.id.tvDWhatIs_ask)
        val tvDWhere = view.findViewById<TextView>(R.id.tvDWhere_ask)
        val tvDDamage = view.findViewById<TextView>(R.id.tvDDamage_ask)


        val imgPollutant = view.findViewById<ImageView>(R.id.imgPollutant)

        // Pollutant 321 is the air quality index
        if (monitor.pollutantId!=321) {
            // For example, alias "A" and name "B" give the title "A - B".
            val title = "${monitor.alias} - ${monitor.name}"
            tvTitle.text = title
        }else {
            tvTitle.text=getString(R.string.Air_Quality_title)
        }

        // Text resources are looked up by built names: pollutantId 5 gives "whatIs_5", and below
        // "where_5" and "damage_5".
        tvDWhatIs.text = ResourceUtils.getStringResourceByName("whatIs_${monitor.pollutantId}")

        tvDWhere.text = ResourceUtils.getStringResourceByName("where_${monitor.pollutantId}")

        // Takes the drawable name from the string resource "tmuna_<id>" and then loads the
        // drawable with that name; for any id other than 321 the image is hidden just below.
        imgPollutant.setImageDrawable(
            ResourceUtils.getDrawableResourceByName(
                ResourceUtils.getStringResourceByName("tmuna_${monitor.pollutantId}").toString()
            )
        )

        if (monitor.pollutantId==321) {
            prefs=activity!!.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE)
            // Reads the language from the "Lang" key, falling back to the device language; only
            // "en" selects aqi_he, and any other value selects aqi_table_spanish.
            if (prefs!!.getString("Lang", Locale.getDefault().language)=="en"){
                imgPollutant.setImageDrawable(ApplicationMy.getAppContext().getDrawable(R.drawable.aqi_he))
            }else{
                imgPollutant.setImageDrawable(ApplicationMy.getAppContext().getDrawable(R.drawable.aqi_table_spanish))
            }
        }else{
            imgPollutant.visibility=View.GONE
        }
        // Even for 321 the image stays visible only when AppConfig.showIndexImage() is true.
        if (monitor.pollutantId==321){
            if (!AppConfig.showIndexImage()){
                imgPollutant.visibility=View.GONE
            }
        }

        tvDDamage.text = ResourceUtils.getStringResourceByName("damage_${monitor.pollutantId}")

        builder.setView(view)
        // The builder is made non-cancelable first, and then touching outside the dialog is
        // allowed to cancel it.
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        // Dismissing the AlertDialog makes DialogFragment call onDismiss, which clears isShown.
        imgBtnClose.setOnClickListener {
            alertDialog.dismiss()
        }

        return alertDialog
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pollutant_info_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PollutantInfoViewModel::class.java)
    }
    override fun onStart() {
        super.onStart()
        // Returns early when the fragment has no dialog, so none of the window settings are
        // applied.
        val dialog = dialog ?: return

        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.border_rounded_policy)
        val windowParams = dialog.window!!.attributes
        windowParams.width -= 100
        windowParams.height -= 100
        // Centers the window, and a dimAmount of 1.0 fully darkens whatever lies behind it.
        windowParams.gravity = Gravity.CENTER
        windowParams.dimAmount=1.0f
    }
    override fun onResume() {
        super.onResume()
        LogUtil.d("")
        // Logs the popup screen event on every resume, not only the first time it appears.
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.PollutantInfoPopup, activity!!)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }
    override fun show(manager: FragmentManager, tag: String?) {
        // isShown is shared by every instance, so a second popup of any monitor is skipped while
        // one is open.
        if (isShown) return
        super.show(manager, tag)
        isShown = true
    }
    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before the superclass handles the dismissal, so the next show call goes through.
        isShown = false
        super.onDismiss(dialog)
    }
}
