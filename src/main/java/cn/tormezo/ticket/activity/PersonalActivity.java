/*
 * Shows the signed-in user's profile screen and routes each menu row to its destination. initData
 * reads the current user's info from UserManager to fill the avatar, name and department.
 * initListener makes this activity the click handler for the header, the logout button and seven
 * setting rows. onClick then maps each view id to one of four outcomes: starting an activity
 * directly, opening the dialer, logging out, or opening a web path in WebViewDetailActivity.
 */
package cn.tormezo.ticket.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.login_header)
    View mloginHeader;
    @BindView(R.id.nav_back)
    ImageView mnav_back;
    @BindView(R.id.user_avatar)
    CircleImageView muser_avatar;
    @BindView(R.id.username)
    TextView musername;
    @BindView(R.id.user_dept)
    TextView muser_dept;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initData() {
        // Each step of this chain is dereferenced without a null check, so a current user with
        // user info has to exist when the screen opens.
        UserInfo.UserInfoBean userInfoBean=UserManager.getInstance().getCurrentUser().getUser_info();
        String avatar=userInfoBean.getHead_img_url();
        // The request is only configured by the next calls and starts when into() runs, so the
        // cache and placeholder settings apply to this load.
        DrawableTypeRequest<String> requestBuilder=Glide.with(this).load(avatar);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);       //允许缓存图片
        requestBuilder.placeholder(R.mipmap.login_head);    //设置默认图片
        requestBuilder.into(muser_avatar);    //设置加载图片
        musername.setText(userInfoBean.getName());
        muser_dept.setText(userInfoBean.getDept_name());
    }

    @Override
    protected void initListener() {
        // The back arrow only finishes this screen; nothing is saved or sent.
        mnav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(this);

        // Making the header clickable lets it receive taps even if the layout did not mark it
        // clickable.
        mloginHeader.setClickable(true);
        mloginHeader.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.set1).setOnClickListener(this);
        findViewById(R.id.set2).setOnClickListener(this);
        findViewById(R.id.set3).setOnClickListener(this);
        findViewById(R.id.set4).setOnClickListener(this);
        findViewById(R.id.set5).setOnClickListener(this);
        findViewById(R.id.set6).setOnClickListener(this);
        findViewById(R.id.set7).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cases that handle themselves return early, and the rest set a relative path and break to
        // the shared block below. An id not listed leaves path empty, so nothing is opened.
        String path="";
        switch (view.getId()){
            case R.id.login_header:
                // The header and set2 open the same page.
                path="/account/toEditMy";
                break;
            case R.id.set1:
                startActivity(new Intent(this,PushMessageListActivity.class));
                return;
            case R.id.set2:
                path="/account/toEditMy";
                break;
            case R.id.set3://常联系人
                path="/crm/often/toOftenList";
                break;
            case R.id.set4://常用地址
                path="/address/showAddress";
                break;
            case R.id.set5://修改密码
                path="/install/toUpdatePass";
                break;
            case R.id.set6://联系客服
                // ACTION_DIAL only fills the company's service number into the dialer without
                // placing the call, so no call permission is involved.
                Intent intent_call = new Intent(Intent.ACTION_DIAL);
                String mobStr=UserManager.getInstance().getCurrentUser().getCompany_info().getService_tel();
                Uri mobUri = Uri.parse("tel:"+mobStr);
                intent_call.setData(mobUri);
                startActivity(intent_call);
                return;
            case R.id.set7://常规设置
                startActivity(new Intent(this,SettingActivity.class));
                return;
            case R.id.login_btn:
                // The session is cleared before the screen closes.
                UserManager.getInstance().logout();
                finish();
                return;
        }

        // The relative path is prefixed with the fixed web host and passed as the "url" extra; for
        // example set4 opens that host plus "/address/showAddress".
        if(!path.isEmpty()){
            path="https://h5.example"+path;
            Intent eventIntent = new Intent(this, WebViewDetailActivity.class);
            eventIntent.putExtra("url", path);
            startActivity(eventIntent);
        }
    }

}
