/*
 * Holds typed references to the views of the weight-detail layout so callers avoid repeated
 * lookups. inflate and inflateWithParent build the layout's view tree and hand its root to bind.
 * bind looks up each required child by id and either builds the binding or throws, naming the
 * first id it could not find. The root must itself be a LinearLayout, and it is stored twice: as
 * rootView for getRoot and as container. WeightView creates this binding through inflateWithParent
 * with attachToParent false and then adds the root itself.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

/**
 * Fields are public and final and are fixed once bind succeeds; each one refers to a view inside
 * the tree returned by getRoot.
 */
public final class HealthViewWeightDetailBinding implements ViewBinding {
    /**
     * The root LinearLayout, which is the same object as container; it is private and reached
     * through getRoot.
     */
    private final LinearLayout rootView;
    public final TextView bmi;
    public final TextView bodyFat;
    public final TextView bone;
    public final RelativeLayout cardBone;
    public final RelativeLayout cardMetabolism;
    public final LinearLayout container;
    public final TextView desc;
    public final TextView label0;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    /**
     * The second row of cards, which WeightView hides with GONE.
     */
    public final LinearLayout llCardRow2;
    /**
     * marker0 to marker3 and label0 to label3 are indexed by level: WeightView lists them in this
     * order, so position n of each group belongs to level n.
     */
    public final ImageView marker0;
    public final ImageView marker1;
    public final ImageView marker2;
    public final ImageView marker3;
    public final TextView metabolism;
    public final TextView moistureRate;
    public final TextView muscle;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private HealthViewWeightDetailBinding(LinearLayout rootView, TextView bmi, TextView bodyFat,
                                          TextView bone, RelativeLayout cardBone, RelativeLayout cardMetabolism,
                                          LinearLayout container, TextView desc, TextView label0,
                                          TextView label1, TextView label2, TextView label3,
                                          LinearLayout llCardRow2, ImageView marker0, ImageView marker1,
                                          ImageView marker2, ImageView marker3, TextView metabolism,
                                          TextView moistureRate, TextView muscle) {
        this.rootView = rootView;
        this.bmi = bmi;
        this.bodyFat = bodyFat;
        this.bone = bone;
        this.cardBone = cardBone;
        this.cardMetabolism = cardMetabolism;
        this.container = container;
        this.desc = desc;
        this.label0 = label0;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.llCardRow2 = llCardRow2;
        this.marker0 = marker0;
        this.marker1 = marker1;
        this.marker2 = marker2;
        this.marker3 = marker3;
        this.metabolism = metabolism;
        this.moistureRate = moistureRate;
        this.muscle = muscle;
    }

    /**
     * Returns the inflated root; a caller that used inflate, or inflateWithParent with
     * attachToParent false, must add it to a parent itself.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HealthViewWeightDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's own layout_ attributes are not applied until the root is added somewhere.
        return inflateWithParent(layoutInflater, null, false);
    }

    @NonNull
    public static HealthViewWeightDetailBinding inflateWithParent(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false even when attaching, so viewGroup only supplies layout params and
        // the view returned is the inflated root rather than viewGroup; attaching is done
        // explicitly just below.
        View inflate = layoutInflater.inflate(R.layout.health_view_weight_detail, viewGroup, false);
        // When attachToParent is true, viewGroup must be non-null for this call.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after any attaching, so a missing id still throws even though the view has
        // already been added to viewGroup.
        return bind(inflate);
    }

    @NonNull
    public static HealthViewWeightDetailBinding bind(@NonNull View view) {
        // id always holds the id currently being looked up, so the throw at the end names exactly
        // the view that failed; the checks are nested, so the first missing view ends the search.
        int id = R.id.bmi;
        TextView bmi = view.findViewById(R.id.bmi);
        if (bmi != null) {
            id = R.id.body_fat;
            TextView bodyFat = view.findViewById(R.id.body_fat);
            if (bodyFat != null) {
                id = R.id.bone;
                TextView bone = view.findViewById(R.id.bone);
                if (bone != null) {
                    id = R.id.card_bone;
                    RelativeLayout cardBone = view.findViewById(R.id.card_bone);
                    if (cardBone != null) {
                        id = R.id.card_metabolism;
                        RelativeLayout cardMetabolism = view.findViewById(R.id.card_metabolism);
                        if (cardMetabolism != null) {
                            // The root itself serves as container rather than a looked-up child;
                            // if the layout's root is not a LinearLayout, this cast throws
                            // ClassCastException instead of the NullPointerException below.
                            LinearLayout container = (LinearLayout) view;
                            id = R.id.desc;
                            TextView desc = view.findViewById(R.id.desc);
                            if (desc != null) {
                                id = R.id.label0;
                                TextView label0 = view.findViewById(R.id.label0);
                                if (label0 != null) {
                                    id = R.id.label1;
                                    TextView label1 = view.findViewById(R.id.label1);
                                    if (label1 != null) {
                                        id = R.id.label2;
                                        TextView label2 = view.findViewById(R.id.label2);
                                        if (label2 != null) {
                                            id = R.id.label3;
                                            TextView label3 = view.findViewById(R.id.label3);
                                            if (label3 != null) {
                                                id = R.id.ll_card_row2;
                                                LinearLayout llCardRow2 = view.findViewById(R.id.ll_card_row2);
                                                if (llCardRow2 != null) {
                                                    id = R.id.marker_0;
                                                    ImageView marker0 = view.findViewById(R.id.marker_0);
                                                    if (marker0 != null) {
                                                        id = R.id.marker_1;
                                                        ImageView marker1 = view.findViewById(R.id.marker_1);
                                                        if (marker1 != null) {
                                                            id = R.id.marker2;
                                                            ImageView marker2 = view.findViewById(R.id.marker2);
                                                            if (marker2 != null) {
                                                                id = R.id.marker3;
                                                                ImageView marker3 = view.findViewById(R.id.marker3);
                                                                if (marker3 != null) {
                                                                    id = R.id.metabolism;
                                                                    TextView metabolism = view.findViewById(R.id.metabolism);
                                                                    if (metabolism != null) {
                                                                        id = R.id.moisture_rate;
                                                                        TextView moistureRate = view.findViewById(R.id.moisture_rate);
                                                                        if (moistureRate != null) {
                                                                            id = R.id.muscle;
                                                                            TextView muscle = view.findViewById(R.id.muscle);
                                                                            if (muscle != null) {
                                                                                // container is passed twice, once as rootView and
                                                                                // once as the container field.
                                                                                return new HealthViewWeightDetailBinding(container, bmi, bodyFat,
                                                                                        bone, cardBone, cardMetabolism, container, desc,
                                                                                        label0, label1, label2, label3, llCardRow2, marker0,
                                                                                        marker1, marker2, marker3, metabolism, moistureRate, muscle);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if label2 is absent, id was
        // set to R.id.label2 just before its lookup, so the message ends with that id's full
        // resource name as returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
