/*
 * Shows a filter screen where the user picks one gender option and one time option. onCreate binds
 * the views, sets up the toolbar, and wraps each LinearLayout in a SingleSelectHelper. Each
 * helper's listener turns the chosen position into a value in the gender or time field. start
 * opens the screen from any Context.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.utils.SingleSelectHelper;

public class DateFilterActivity extends BaseActivity {
  //组件
  @InjectView(R.id.toolbar) Toolbar toolbar;
  @InjectView(R.id.genderLayout) LinearLayout genderLayout;
  @InjectView(R.id.timeLayout) LinearLayout timeLayout;
  //单选帮助类
  private SingleSelectHelper genderSelectHelper;
  private SingleSelectHelper timeSelectHelper;
  //领域
  private final int ANYONE = 0;
  private final int MALE = 1;
  private final int FEMALE = 2;
  private final int TODAY = 0;
  private final int AWEEK = 1;
  private final int ANYTIME = 2;
  private int gender;
  private int time;


  public static void start(Context context) {
    Intent intent = new Intent(context,DateFilterActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_date_filter);
    // This must come after setContentView, because the views it binds only exist once the layout
    // is inflated; without that order the toolbar calls below would hit null fields.
    ButterKnife.inject(this);
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    toolbar.setTitle(R.string.title_activity_add_select);
    setSupportActionBar(toolbar);
    // The listeners are inner classes, so each selection writes straight into this activity's
    // gender and time fields.
    genderSelectHelper  = SingleSelectHelper.newInstance(genderLayout, new GenderSingleSelect(), 0);
    timeSelectHelper  = SingleSelectHelper.newInstance(timeLayout, new TimeSingleSelect(), 0);
    // Both fields start at the values the listeners give for position 0 (FEMALE and TODAY), so
    // they hold a valid choice before any tap.
    gender = FEMALE;
    time = TODAY;
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_add_select, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    //noinspection SimplifiableIfStatement
    if(id == R.id.action_add_select){
    }
    return super.onOptionsItemSelected(item);
  }

  class GenderSingleSelect implements SingleSelectHelper.OnTagChangeLinstener{
    @Override
    public void onTagChange(int position) {
      // The positions run in reverse of the constant values: 0 gives FEMALE (2), 1 gives MALE (1)
      // and 2 gives ANYONE (0); any other position leaves gender unchanged.
      switch (position){
        case 0:
          gender = FEMALE;
          break;
        case 1:
          gender = MALE;
          break;
        case 2:
          gender = ANYONE;
          break;
        default:
          break;
      }
    }
  }

  class TimeSingleSelect implements SingleSelectHelper.OnTagChangeLinstener{
    @Override
    public void onTagChange(int position) {
      // Here each position equals its constant: 0 gives TODAY, 1 gives AWEEK and 2 gives ANYTIME;
      // a position outside 0 to 2 keeps the current time.
      switch (position){
        case 0://今天
          time = TODAY;
          break;
        case 1://本周
          time = AWEEK;
          break;
        case 2://随时
          time = ANYTIME;
          break;
        default:
          break;
      }
    }
  }
}
