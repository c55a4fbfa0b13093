/*
 * Shows a settings screen with one user-experience checkbox and a back button in the title bar.
 * onCreate inflates the layout, reads the starting state from SettingsPrefs into agreed, then
 * registers the activity as click listener for both views. Turning the setting on first asks for
 * confirmation in a dialog; turning it off saves at once. Both paths end in saveAgreed, which
 * writes through the local data provider and updates the checkbox and the field.
 */
package com.mm.android.phone.kotlin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SettingsPrefs;
import app.provider3.ProviderHub;

import com.mm.android.direct.gdmssphone.ViewIds;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import java.util.HashMap;

public final class UniUserExperienceActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Current checkbox state; loaded once in initData and changed afterwards only by saveAgreed.
   */
  private boolean agreed;
  /**
   * Id-to-view cache, created lazily on first lookup.
   */
  private HashMap viewCache;
  
  private final void initCheckbox()
  {
    ImageView localImageView = (ImageView)findViewCached(ViewIds.user_experience_checkbox);
    if (localImageView != null)
    {
      localImageView.setOnClickListener(this);
      // Depends on initData having already run, which onCreate guarantees by calling it first.
      localImageView.setSelected(this.agreed);
    }
  }
  
  private final void initData()
  {
    this.agreed = SettingsPrefs.isFlurryEnabled(this);
  }
  
  private final void initTitleBar()
  {
    ImageView localImageView = (ImageView)findViewCached(ViewIds.title_left_image);
    if (localImageView != null)
    {
      localImageView.setBackgroundResource(R.drawable.title_btn_back);
      localImageView.setVisibility(View.VISIBLE);
      localImageView.setOnClickListener(this);
    }
    TextView localTextView = (TextView)findViewCached(ViewIds.title_center);
    if (localTextView != null) {
      localTextView.setText(R.string.user_experience);
    }
  }
  
  private final void saveAgreed(boolean paramBoolean)
  {
    // Persists before touching the view and the field, so all three end up with the same value.
    ProviderHub.getDmssLocalDataProvider().setUserExperienceEnabled(paramBoolean);
    ImageView localImageView = (ImageView)findViewCached(ViewIds.user_experience_checkbox);
    if (localImageView != null) {
      localImageView.setSelected(paramBoolean);
    }
    this.agreed = paramBoolean;
  }
  
  private final void exitActivity()
  {
    finish();
    overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right_back,
        com.mm.android.FrontlineWatcher.R.anim.activity_left_back);
  }
  
  // Looks up views by id once and caches them
  public View findViewCached(int paramInt)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View localView = (View)this.viewCache.get(Integer.valueOf(paramInt));
    if (localView == null)
    {
      localView = findViewById(paramInt);
      // If the id is not found, null is stored, so the next call misses the cache and searches
      // again.
      this.viewCache.put(Integer.valueOf(paramInt), localView);
    }
    return localView;
  }
  
  public static final boolean getAgreed(UniUserExperienceActivity paramActivity)
  {
    return paramActivity.agreed;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Integer localInteger;
    if (paramView != null) {
      localInteger = Integer.valueOf(paramView.getId());
    } else {
      localInteger = null;
    }
    // A back-arrow click exits; any other id, or a null view, falls through to the checkbox test.
    if ((localInteger == null) || (localInteger.intValue() != com.mm.android.FrontlineWatcher.R.id.title_left_image))
    {
      if ((localInteger != null) && (localInteger.intValue() == com.mm.android.FrontlineWatcher.R.id.user_experience_checkbox))
      {
        boolean bool = this.agreed;
        // Only enabling needs confirmation; the cancel button has no listener, so cancelling
        // leaves everything unchanged.
        if (!bool)
        {
          new CommonAlertDialog.Builder(this).setMessage(R.string.user_experience_alert).setNegativeButton(R.string.common_cancel, null).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener()
          {
            @Override
            public final void onClick(CommonAlertDialog paramAnonymousCommonAlertDialog, int paramAnonymousInt)
            {
              UniUserExperienceActivity localActivity = UniUserExperienceActivity.this;
              // Flips agreed when confirm is pressed; the dialog only opens while agreed is false,
              // so this normally enables the setting.
              UniUserExperienceActivity.setAgreed(localActivity, UniUserExperienceActivity.getAgreed(localActivity) ^ true);
            }
          }).show();
        }
        else
        {
          saveAgreed(bool ^ true);
        }
      }
    }
    else
    {
      exitActivity();
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(com.mm.android.FrontlineWatcher.R.layout.user_experience_layout);
    // Must run before initCheckbox, which reads agreed.
    initData();
    initTitleBar();
    initCheckbox();
  }
  
  public static final void setAgreed(UniUserExperienceActivity paramActivity, boolean paramBoolean)
  {
    paramActivity.saveAgreed(paramBoolean);
  }
}
