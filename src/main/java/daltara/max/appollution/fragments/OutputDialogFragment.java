/*
 * Shows a dialog whose body is one long message string, cut at fixed character offsets into bold
 * and plain spans, with a link from resources below it. The message travels in the fragment
 * arguments, so onCreateView reads it from there and not from the field set in the constructor.
 * That lets a copy rebuilt with the no-argument constructor still find it. The offsets depend on
 * the "Lang" value in the "Vaymaks" preferences: "es" gets a two-part layout and any other value a
 * three-part one. A close action dismisses the dialog.
 */
package daltara.max.appollution.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;

public class OutputDialogFragment extends DialogFragment {
    private static final String TAG = "OutputDialogFragment";

    //widget
    private TextView mInput;
    private TextView mActionClose;
    private TextView aqiLabel;
    //vars
    private Context context;
    private String message;
    private boolean editString;

    // The fragment manager recreates the dialog with this constructor; the message comes back from
    // the arguments.
    public OutputDialogFragment() {
    }

    /**
     * Stores the message both in a field and under the "message" argument key; only the argument
     * copy survives the fragment being recreated.
     */
    public OutputDialogFragment(Context mContext, String mMessage, boolean editStri) {
        this.context = mContext;
        this.message = mMessage;
        this.editString = editStri;
        Bundle args = new Bundle();
        args.putString("message", mMessage);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read from the arguments because the constructor fields are unset after recreation;
        // requireArguments throws IllegalStateException when no arguments were ever set.
        message = requireArguments().getString("message");
        View view = inflater.inflate(R.layout.dialog_output_fragment, container, false);
        mInput = view.findViewById(R.id.dialog_output_fragment_body_input);
        mActionClose = view.findViewById(R.id.dialog_output_fragment_close_action);
        aqiLabel = view.findViewById(R.id.dialog_output_fragment_about_label);


        SharedPreferences pfs = ApplicationMy.getContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // When the key is absent, the empty-string default falls through to the else branch.
        String langu = pfs.getString("Lang", "");
        // matches takes a regular expression, and for the literal "es" it is true only for exactly
        // that string, so values such as "es-ES" or "" take the else branch.
        if (langu.matches("es")) {
            TextView tvLink = view.findViewById(R.id.dialog_output_fragment_link);

            String link = getResources().getString(R.string.about_link);


            // bold heading followed by the plain description
            String boldString = message.substring(0, 50);
            // The message needs at least 51 characters or substring throws
            // StringIndexOutOfBoundsException; characters 0 to 49 form the bold heading and the
            // text from index 51 on forms the description.
            String description = message.substring(51, message.length());
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            SpannableString spannableStringBold = new SpannableString(boldString);
            SpannableString spannableStringRest = new SpannableString(description);
            spannableStringBold.setSpan(boldStyle, 0, boldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharSequence string = TextUtils.concat(spannableStringBold, spannableStringRest);
            SpannableString spStr = new SpannableString(string);
            mInput.setText(spStr);
            // The link view is configured only when the inflated layout contains it;
            // LinkMovementMethod makes links in its text respond to taps.
            if (tvLink != null) {
                tvLink.setClickable(true);
                tvLink.setText(link);
                tvLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {

            TextView tvLink = view.findViewById(R.id.dialog_output_fragment_link);
            // bold heading, plain description, then a partly bold closing section
            String boldString = message.substring(0, 40);
            // Fixed offsets: heading 0 to 39, description 41 to 536, closing section from 538 on.
            // The message therefore needs at least 538 characters, and the 45-character bold span
            // on the closing section raises that to 583; shorter input throws an
            // IndexOutOfBoundsException.
            String description = message.substring(41, 537);
            String boldString2 = message.substring(538, message.length());
            String link = getResources().getString(R.string.about_link);

            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);

            SpannableString spannableStringBold = new SpannableString(boldString);
            SpannableString spannableStringRest = new SpannableString(description);
            // concat copies all spans into one result, where attaching the same span object twice
            // keeps only its later range, so the closing section gets its own StyleSpan.
            StyleSpan boldStyle2 = new StyleSpan(Typeface.BOLD);
            SpannableString spannableStringBold2 = new SpannableString(boldString2);
            // Only the first 45 characters of the closing section are bold; the rest stays plain.
            spannableStringBold2.setSpan(boldStyle2, 0, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBold.setSpan(boldStyle, 0, boldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharSequence string = TextUtils.concat(spannableStringBold, spannableStringRest, spannableStringBold2);
            SpannableString spStr = new SpannableString(string);

            mInput.setText(spStr);
            if (tvLink != null) {
                tvLink.setClickable(true);
                tvLink.setText(link);
                tvLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


        mActionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick(): closing OutputDialogFragment");
                // Closing dismisses the dialog that hosts this fragment's view.
                getDialog().dismiss();
            }
        });


        return view;
    }
}
