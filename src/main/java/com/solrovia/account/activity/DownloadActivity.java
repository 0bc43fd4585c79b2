/*
 * Builds one CardGroup from the apps DownloadChecker finds and lets the CardViewFactory turn it
 * into a card view. The card view goes into the list container. If there are no downloads, or the
 * factory gives no card or no view, the empty notice is shown. The factory is released when the
 * activity is destroyed.
 */
package com.solrovia.account.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.account.R;
import com.solrovia.cardsmodule.card.CardView;
import com.solrovia.cardsmodule.download.DownloadChecker;
import com.solrovia.cardsmodule.model.CardGroup;
import com.solrovia.cardsmodule.request.CardViewFactory;
import com.solrovia.commonlib.base.BaseActivity;

/** The apps downloaded from cards, shown as one card whose buttons pause, resume, install or open them. */
public class DownloadActivity extends BaseActivity {
    private CardViewFactory factory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        CardGroup group = new CardGroup();
        group.name = getString(R.string.download_title);
        group.getmSoftBean().addAll(DownloadChecker.findAll());
        factory = new CardViewFactory(this);
        // An empty group skips the factory, so the empty notice appears without building a card.
        CardView card = group.getmSoftBean().isEmpty() ? null : factory.addCard(0, group, null);
        if (card == null || card.getView() == null) {
            findViewById(R.id.download_empty).setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup) findViewById(R.id.download_list)).addView(card.getView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The factory is created in every onCreate, so it is set by the time the activity is
        // destroyed.
        factory.release();
    }
}
