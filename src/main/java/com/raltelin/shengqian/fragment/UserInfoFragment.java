/*
 * Shows the signed-in user's avatar and masked mobile number, followed by a home page made of
 * named floors, each a three-column grid of config entries. The cached current user fills the
 * header at once. The home page arrives through a callback, and each of its floors is inflated
 * from item_config and appended to a vertical container. Tapping a config entry reports the click
 * to the server and opens the entry's URL through the app's function router.
 */
package com.raltelin.shengqian.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MyHomeP;
import com.app.model.protocol.UserInfoP;
import com.app.model.protocol.bean.FloorsListB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.widget.CircleImageView;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.activity.SettingActivity;
import com.raltelin.shengqian.controller.BaseControllerFactory;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends BaseFragment {
    private LinearLayout ll_config;
    private Activity activity;
    private TextView txt_moblie;
    private CircleImageView img_avatar;
    private ImagePresenter imagePresenter;
    private RequestDataCallback<UserInfoP> callback;
    /**
     * Controller singleton that supplies the cached current user and the requests for the home
     * page and for click reports.
     */
    UserControllerImpl controller;

    @Override
    protected Presenter getPresenter() {
        // Returns null, so the base class's netUnable does nothing for this fragment.
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.activity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        setRootView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = UserControllerImpl.getInstance();
        // The home-page request starts before the views below are looked up; its reply is handled
        // in dataSuccess, which writes into ll_config.
        controller.getMyHomePage(initCallback());
        imagePresenter = new ImagePresenter(0);
        img_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
        txt_moblie = (TextView) findViewById(R.id.txt_moblie);
        ll_config = (LinearLayout) findViewById(R.id.ll_config);
        findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(SettingActivity.class);
            }
        });
        // Header fields come from the locally held user rather than a request, so they show
        // without waiting for the network.
        getUserInfoSuccess();
    }

    private RequestDataCallback<MyHomeP> initCallback() {
        return new RequestDataCallback<MyHomeP>() {

            @Override
            public void dataCallback(MyHomeP data) {
                // A null reply or one carrying an error is dropped silently, and only the header
                // stays filled.
                if (data != null && data.isErrorNone()) {
                    dataSuccess(data);
                }
            }
        };
    }

    private void getUserInfoSuccess() {
        UserInfoP userInfoP = controller.getCurrentUser();
        // An empty avatar URL or mobile number leaves the layout's default image or text in place.
        if (!TextUtils.isEmpty(userInfoP.getAvatar_url())) {
            imagePresenter.displayImageWithCacheable(userInfoP.getAvatar_url(), img_avatar);
        }
        if (!TextUtils.isEmpty(userInfoP.getMasked_mobile())) {
            txt_moblie.setText(userInfoP.getMasked_mobile());
        }
    }

    private void dataSuccess(MyHomeP data) {
        // Each floor adds a new row to ll_config, so a second successful reply would append its
        // floors after the first set instead of replacing them.
        if (data.getFloors() != null && data.getFloors().size() > 0) {
            List<FloorsListB> floorsListBS = data.getFloors();
            for (int index = 0; index < data.getFloors().size(); index++) {
                FloorsListB b = floorsListBS.get(index);
                View view = LayoutInflater.from(activity).inflate(R.layout.item_config, null);
                initConfigView(view, b);
                ll_config.addView(view);
            }
        }
    }

    private void initConfigView(View view, FloorsListB b) {
        TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
        RecyclerView recy_floor_configs = (RecyclerView) view.findViewById(R.id.recy_floor_configs);
        if (!TextUtils.isEmpty(b.getName())) txt_name.setText(b.getName());
        if (b.getFloor_configs() != null && b.getFloor_configs().size() > 0) {
            ConfigAdapter adapter = new ConfigAdapter(b.getFloor_configs());
            // Three columns per grid: seven configs, for example, fill rows of 3, 3 and 1. A floor
            // without configs shows only its name.
            recy_floor_configs.setLayoutManager(new GridLayoutManager(activity, 3));
            recy_floor_configs.setAdapter(adapter);
        }
    }

    class ConfigAdapter extends RecyclerView.Adapter<ConfigHolder> {
        List<FloorsListB.ConfigsList> floor_configs;

        ConfigAdapter(List<FloorsListB.ConfigsList> data){
            // The adapter starts with its own empty list and copies the given entries into it, so
            // later changes to the caller's list do not reach the adapter.
            if (floor_configs == null) {
                floor_configs = new ArrayList<>();
            }
            floor_configs.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ConfigHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConfigHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_floor_config, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConfigHolder holder, int position) {
            if (floor_configs == null) {
                return;
            }
            FloorsListB.ConfigsList configsList = floor_configs.get(position);
            if (!TextUtils.isEmpty(configsList.getName())) holder.txt_name.setText(configsList.getName());
            if (!TextUtils.isEmpty(configsList.getImage_small_url())) {
                imagePresenter.displayImageWithCacheable(configsList.getImage_small_url(), holder.img_logo);
            }
            // Each tap first reports the config id to the server and ignores the reply. It then
            // opens the config's URL through the function router's openWeex without waiting for
            // the report.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //配置点击统计
                    controller.reportFloorConfig(configsList.getId(), new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP data) {

                        }
                    });

                    BaseControllerFactory.getAppController().getFunctionRouter().openWeex(configsList.getUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            return floor_configs == null ? 0 : floor_configs.size();
        }
    }

    class ConfigHolder extends RecyclerView.ViewHolder {
        private ImageView img_logo;
        private TextView txt_name;

        public ConfigHolder(@NonNull View itemView) {
            super(itemView);
            img_logo = itemView.findViewById(R.id.img_logo);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
