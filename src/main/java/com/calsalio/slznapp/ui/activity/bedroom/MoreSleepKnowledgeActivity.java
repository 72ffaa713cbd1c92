/*
 * Shows sleep-knowledge articles as one swipeable page per article category, with a sliding tab
 * strip above the pager. After the view is inflated, initData hides the title bar's right-side
 * items and requests the category list. The response is turned into two parallel arrays, names and
 * ids, which feed both the pager adapter and the tab strip, so tab i and page i always refer to
 * the same category.
 */
package com.calsalio.slznapp.ui.activity.bedroom;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SleepApi;
import com.calsalio.slznapp.model.sleep.SleepTypeNameItemEntity;
import com.calsalio.slznapp.ui.adapter.bedroom.MoreSleepKnowledgeAdapter;

import java.util.List;

public class MoreSleepKnowledgeActivity extends BaseTortaNexActivity{
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private String[] names;
    private String[] ids;
    private MoreSleepKnowledgeAdapter adapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Both the tab strip and the pager are looked up once here and reused when the category
        // list arrives later.
        mView = inflater.inflate(R.layout.activity_more_sleep_konwledge,null);
        tabLayout = mView.findViewById(R.id.sleep_konwledge_stl);
        viewPager = mView.findViewById(R.id.sleep_knowledge_vp);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setAllRightVisible(View.GONE);
        loadSleepTypes();
    }

    private  void loadSleepTypes(){
        // The response is handled in onSleepTypesLoaded on success and in onLoadFailed on error;
        // nothing is shown in the pager until one of them runs.
        SleepApi.getInstance().fetchArticleTypes()
        .subscribe((apiResult) -> onSleepTypesLoaded(apiResult)
                , (e) -> onLoadFailed(e)
        );
    }

    private void onSleepTypesLoaded(ApiResult apiResult){
        // When the result is not ok, nothing happens: no toast is shown and the pager stays empty.
        if(apiResult.isOk()){
            List<SleepTypeNameItemEntity> sleepTypeNameItemEntities = (List<SleepTypeNameItemEntity>) apiResult.getData();
            if(sleepTypeNameItemEntities != null&&sleepTypeNameItemEntities.size()>0){
                names = new String[sleepTypeNameItemEntities.size()];
                ids = new String[sleepTypeNameItemEntities.size()];
                for(int i=0;i<sleepTypeNameItemEntities.size();i++){
                    names[i] = sleepTypeNameItemEntities.get(i).getTypeName();
                    // Each type id is converted to text by concatenation, so an id of 7 is stored
                    // as "7".
                    ids[i] = sleepTypeNameItemEntities.get(i).getTypeId()+"";
                }
                adapter = new MoreSleepKnowledgeAdapter(getSupportFragmentManager(),names,ids);
                viewPager.setAdapter(adapter);
                // The same names array used for the adapter is passed as the tab titles, so titles
                // and pages match by index.
                tabLayout.setViewPager(viewPager,names);
            }else{
                // A null or empty list leaves the pager without an adapter and only shows the
                // no-data message.
                ToastUtil.showToast(mContext,getString(R.string.no_data));
            }

        }
    }

    private void onLoadFailed(Throwable e){
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // passing null to the toast.
        ToastUtil.showToast(mContext,e.getMessage()+"");
    }

}
