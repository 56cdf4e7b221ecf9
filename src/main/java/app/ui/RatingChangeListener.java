/*
 * Copies every rating change from the bar, from the user or not, into the builder's rating, which
 * the submit listener reads.
 */
package app.ui;

import com.willy.ratingbar.BaseRatingBar;

public class RatingChangeListener implements BaseRatingBar.OnRatingChangeListener {

    private final RatingDialog.Builder builder;

    public RatingChangeListener(RatingDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onRatingChange(BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
        RatingDialog.Builder.setRating(builder, rating);
    }


}
