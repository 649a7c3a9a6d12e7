/*
 * Collects a rating and comment text for each item of an order and submits them together. The
 * items come from the serialized "models" extra and are shown by an adapter that reports each
 * finished comment through a callback. Each callback records the order id and appends one
 * parameter object tied to the item's record id. The title bar's right button turns every recorded
 * entry into JSON and sends them as one array. The left button asks for confirmation through a
 * dialog once any comment has been recorded.
 */
package com.sybenix.mall.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.mall.Adapter.EvaluationAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Model.CommentParamtersModel;
import com.sybenix.mall.Model.EvalutionModel;
import com.sybenix.mall.Model.OrderGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.JSONUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.custom.TitleBar;

import java.util.ArrayList;

public class EvaluationActivity extends BaseFragmentActivity {
    EvaluationAdapter adapter;

    ArrayList<OrderGoodsModel> orderGoodsModels = new ArrayList<OrderGoodsModel>();
    ArrayList<CommentParamtersModel> commentParamtersModels = new ArrayList<CommentParamtersModel>();
    private TitleBar titleBar;
    private Dialog discardDialog;
    private String order_id;
    private ListView evalListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);

        // On a new activity instance the field is still null here, so the dialog is built once
        // during creation.
        if (discardDialog == null) {
            discardDialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            ((TextView) viewToLoad.findViewById(R.id.pay_type_label)).setText("确定要删除吗？");
            discardDialog.setContentView(viewToLoad);
            discardDialog.setCancelable(true);
            discardDialog.setCanceledOnTouchOutside(true);
            // The first button only closes the dialog and keeps the user on the page; the second
            // leaves the page and drops the recorded comments.
            Button buttonOne = (Button) discardDialog.findViewById(R.id.method_one);
            Button buttonTwo = (Button) discardDialog.findViewById(R.id.method_two);
            buttonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardDialog.dismiss();
                }
            });
            buttonTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftImage(R.drawable.back);
        titleBar.setRightText("完成");
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // With nothing recorded there is nothing to lose, so the page closes without
                // asking.
                if (commentParamtersModels.size() > 0) {
                    discardDialog.show();
                } else {
                    finish();
                }
            }
        });

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (commentParamtersModels.size() > 0) {
                    // ArrayList.toString joins the elements as "[a, b]", so the JSON strings go to
                    // the server as one JSON array text.
                    ArrayList<String> jsonList = new ArrayList<String>();
                    for (int i = 0; i < commentParamtersModels.size(); i++) {

                        jsonList.add(JSONUtil.objectToJson(commentParamtersModels.get(i)));
                    }
                    // order_id holds the value from the latest comment callback; the size check
                    // above means at least one callback has set it.
                    MKOrderCenter.commentOrder(order_id, jsonList.toString(), new MKBusinessListener() {
                        @Override
                        public void onSuccess(MKBaseObject businessObject) {
                            EvaluationActivity.this.finish();
                        }

                        @Override
                        public void onFail(MKBaseObject businessObject) {
                            // On failure the page stays open with the recorded comments kept, so
                            // the user can press the button again.
                            UIUtil.toast(EvaluationActivity.this, businessObject.getMsg());
                        }

                        @Override
                        public void onError() {
                            UIUtil.toast(EvaluationActivity.this, "网络出错");
                        }
                    });

                } else {
                    UIUtil.toast(EvaluationActivity.this, "请填写要提交的评论信息");
                }
            }
        });

        evalListView = (ListView) findViewById(R.id.evaluation_listview);

        EvalutionModel evalutionModel = (EvalutionModel) getIntent().getSerializableExtra("models");


        // Without the extra no adapter is set and the list stays empty.
        if (evalutionModel != null) {

            for (int i = 0; i < evalutionModel.getOrderGoodsModels().length; i++) {
                orderGoodsModels.add(evalutionModel.getOrderGoodsModels()[i]);
            }

            adapter = new EvaluationAdapter(this, orderGoodsModels, getIntent().getStringExtra("store"));
            adapter.setCommentListener(new EvaluationAdapter.OnCommentListener() {
                @Override
                public void onCommentListener(String order_id, String commentContent,String commentLevel,int position) {

                    String commentText = "";

                    // TextUtils.isEmpty treats null and "" alike, so a missing comment is always
                    // sent as an empty string.
                    if (TextUtils.isEmpty(commentContent)) {
                        commentText = "";
                    } else {
                        commentText = commentContent;
                    }

                    EvaluationActivity.this.order_id = order_id;
                    CommentParamtersModel commentParamtersModel = new CommentParamtersModel();
                    commentParamtersModel.setCommentText(commentText);
                    commentParamtersModel.setCommentType(commentLevel);
                    // position indexes orderGoodsModels, the same list the adapter shows, which
                    // links the comment to that item's record id.
                    commentParamtersModel.setRecId(orderGoodsModels.get(position).getRec_id());
                    // Each callback appends a new entry; a second callback for the same position
                    // adds a second entry instead of replacing the first.
                    commentParamtersModels.add(commentParamtersModel);

                }
            });

            evalListView.setAdapter(adapter);

        }
    }
}
