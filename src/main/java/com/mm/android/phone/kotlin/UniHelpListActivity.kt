/*
 * Shows a help screen listing help topics; tapping a topic opens its localized HTML help page in a
 * web view, and title-bar buttons open a feedback page. The topic list is built once, lazily, by
 * parsing a raw XML resource with SAX listeners that fill one shared item and copy it at each
 * closing item tag. Parsed entries are filtered by channel IDs and OEM settings before being
 * handed to the adapter. onCreate must inflate the layout before setupViews and setupList, since
 * both reach views through synthetic properties.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.module.base.provider.ProviderManager
import app.util.AppUtils
import com.mm.android.FrontlineWatcher.R
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.CommonWebViewActivity as WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import java.util.Locale
import kotlinx.android.synthetic.main.listtree_fragment.*
import org.jetbrains.anko.startActivity

class UniHelpListActivity : BaseActivity() {

  /**
   * Fields are mutable so the parser listeners can set them one child element at a time; titleID
   * holds a resource ID looked up from the XML text, not the text itself.
   */
  data class HelpListItem(var id: String = "", var titleID: Int = 0, var helpFileName: String = "") {

    override fun toString(): String {
      return "HelpListItem(id=$id, titleID=$titleID, helpFileName=$helpFileName)"
    }
  }

  class HelpListAdapter(private val mData: List<HelpListItem>, private val mInflater: LayoutInflater) : BaseAdapter() {

    override fun getCount(): Int {
      return mData.size
    }

    override fun getItem(position: Int): Any {
      return mData[position]
    }

    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    /**
     * Inflates a fresh row on every call rather than reusing the passed view, then shows the
     * item's id and title with the icon hidden and the arrow shown.
     */
    override fun getView(position: Int, view: View?, group: ViewGroup?): View {
      val itemLayout = mInflater.inflate(R.layout.device_item, null)

      val id = itemLayout.findViewById<TextView>(R.id.device_item_id)
      val title = itemLayout.findViewById<TextView>(R.id.device_item_desc)
      val icon = itemLayout.findViewById<ImageView>(R.id.device_icon)
      val arrow = itemLayout.findViewById<ImageView>(R.id.device_arrow)
      val line = itemLayout.findViewById<View>(com.mm.android.mobilecommon.R.id.line)

      itemLayout.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_all_list_bg_n)
      arrow.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_next_n)
      line.visibility = View.VISIBLE

      val item = mData[position]
      id.text = item.id
      title.setText(item.titleID)
      icon.visibility = View.GONE
      arrow.visibility = View.VISIBLE
      return itemLayout
    }
  }

  private var feedbackUrlZh = "https://mobile.feedbackcloud.example/feedback/feedback.jsp?lang=cn"

  private var feedbackUrl = "https://mobile.feedbackcloud.example/feedback/feedback.jsp"

  /**
   * Built on first access, which is when setupList creates the adapter; the click listener indexes
   * this same list by position.
   */
  private val mData : List<HelpListItem> by lazy {
    buildHelpItems()
  }

  private fun buildHelpItems() :List<HelpListItem> {
    val items = arrayListOf<HelpListItem>()
    var currentItem = HelpListItem()

    // When this returns null, the let block below never runs, so no XML entries are added and the
    // list holds only the FAQ entry.
    val channels = AppUtils.getChannelIds(baseContext)

    val root = RootElement("items")
    val item = root.getChild("item")
    // Entries with ids "-1" to "-5" are kept regardless of channel; any other entry is kept only
    // if its id is in the channel list.
    item.setEndElementListener {
      channels?.let {
        if ((currentItem.id == "-1"
            || currentItem.id == "-2"
            || currentItem.id == "-3"
            || currentItem.id == "-4"
            || currentItem.id == "-5" || channels?.contains(currentItem.id)!!)) {
          // A copy is stored because currentItem is one shared object that the next item's
          // listeners overwrite; it is never reset, so a child element an item lacks keeps the
          // previous item's value.
          items.add(currentItem.copy())
        }
      }
    }

    val title = item.getChild("title")
    // getIdentifier is passed a null type, so the element text must name the resource in full
    // type/name form; an unknown name yields 0.
    title.setEndTextElementListener { body -> currentItem.titleID = resources.getIdentifier(body, null, baseContext.packageName) }

    val id = item.getChild("id")
    id.setEndTextElementListener { body -> currentItem.id = body }

    val helpFileName = item.getChild("htmlFile")
    helpFileName.setEndTextElementListener { body -> currentItem.helpFileName = body }

    try {
      // use closes the raw stream even if parsing fails; any parse or I/O error is rethrown
      // unchecked and aborts building the list.
      this.resources.openRawResource(R.raw.help_listitems).use { Xml.parse(it, Xml.Encoding.UTF_8, root.contentHandler) }
    } catch (e: Exception) {
      throw RuntimeException(e)
    }

    // The FAQ entry is appended after parsing, so the channel check never filters it.
    items.add(HelpListItem("10", com.mm.android.mobilecommon.R.string.faq_text, "help_FAQ.html"))

    val itemTobeRemove = arrayListOf<HelpListItem>()

    // The filters run in sequence: without cloud accounts, "-3" and "-4" go; without cloud
    // storage, "-3" goes; on a custom version, "-2" goes. The shared removal list is cleared
    // before each pass.
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      itemTobeRemove.clear()
      for (item in items) {
        if (item.id == "-3" || item.id == "-4") {
          itemTobeRemove.add(item)
        }
      }
      items.removeAll(itemTobeRemove)
    }

    if (!OEMMoudle.instance().isNeedCloudStorage()) {
      itemTobeRemove.clear()
      for (item in items) {
        if (item.id == "-3") {
          itemTobeRemove.add(item)
        }
      }
      items.removeAll(itemTobeRemove)
    }

    itemTobeRemove.clear()
    for (item in items) {
      val needRemoveApStation = item.id == "-2" && OEMMoudle.instance().isCustomVersion()
      if (needRemoveApStation) {
        itemTobeRemove.add(item)
      }
    }
    items.removeAll(itemTobeRemove)

    return items
  }

  private fun setupViews() {
    title_center.apply {
      setText(com.mm.android.mobilecommon.R.string.fun_help)
    }

    title_left_image.apply {
      setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s)
      setOnClickListener {
        finish()
      }
    }

    title_right_image.apply {
      setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback)
      setOnClickListener {
        val country = Locale.getDefault().getLanguage()
        var url = feedbackUrl
        // Only the language code is compared, so any Chinese locale, for example zh-TW, gets the
        // Chinese feedback URL.
        if (country == "zh") {
          url = feedbackUrlZh
        }
        this@UniHelpListActivity.startActivity<WebViewActivity>("URL" to url, "title_center" to com.mm.android.mobilecommon.R.string.setting_feedback)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
      }
    }

    title_right_text.apply {
      visibility = View.INVISIBLE
      setText(com.mm.android.mobilecommon.R.string.setting_feedback)
      setOnClickListener {
        val country = Locale.getDefault().getLanguage()
        var url = feedbackUrl
        if (country == "zh") {
          url = feedbackUrlZh
        }
        val intent = Intent()
        intent.putExtra("URL", url)
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.setting_feedback)
        intent.putExtra("isFeedBack", true)
        intent.setClass(context, CommonWebViewActivity::class.java)
        // Unlike the image button, this opens the page for a result with request code 1 and flags
        // it as feedback; the text view is hidden, though its click listener is still set.
        startActivityForResult(intent, 1)
      }
    }

    list.apply {
      setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_all_page_bg)
      setOnItemClickListener { adapterView, view, i, l ->
        com.mm.android.dahua.utility.LogHelper.d("blue", "i = " + i, null)
        com.mm.android.dahua.utility.LogHelper.d("blue", "country = " + Locale.getDefault().getLanguage(), null)
        val country = Locale.getDefault().getLanguage()
        // Folder names do not always equal the language code: "es" maps to html-sp and "nl" to
        // html-du; unlisted languages fall back to English.
        var path: String = when (country) {
          "vi" -> "file:///android_asset/help/html-vi/"
          "it" -> "file:///android_asset/help/html-it/"
          "fr" -> "file:///android_asset/help/html-fr/"
          "es" -> "file:///android_asset/help/html-sp/"
          "de" -> "file:///android_asset/help/html-de/"
          "hu" -> "file:///android_asset/help/html-hu/"
          "ja" -> "file:///android_asset/help/html-ja/"
          "zh" -> "file:///android_asset/help/html-zh/"
          "bg" -> "file:///android_asset/help/html-bg/"
          "nl" -> "file:///android_asset/help/html-du/"
          "pl" -> "file:///android_asset/help/html-pl/"
          else -> "file:///android_asset/help/html-en/"
        }
        if ("EasyViewerLite" == "DMSS" || "EasyViewerPlus" == "DMSS" || ProviderManager.getDMSSLocalDataProvider().isLocalDisabled()) {
          path = "file:///android_asset/help_easyview/" + path.substring(path.lastIndexOf('/', path.length - 2) + 1)
        }
        // The page URL is the folder path plus the item's file name, and the item's title resource
        // becomes the web view's title.
        this@UniHelpListActivity.startActivity<WebViewActivity>("URL" to (path + mData[i].helpFileName), "title_center" to mData[i].titleID)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
      }
    }
  }

  private fun setupList() {
    list.apply {
      adapter = HelpListAdapter(mData, layoutInflater)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.listtree_fragment)
    setupViews()
    setupList()
  }
}
