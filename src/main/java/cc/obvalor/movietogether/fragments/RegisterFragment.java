/*
 * Holds the phone-registration form, checks its input and hands each action to the hosting
 * RegisterActivity. onCreateView inflates the layout, binds the views and wires three listeners.
 * Leaving the phone field asks the activity to verify a non-empty number, and the code button asks
 * it to send a verification code. The finish button runs isValid and either shows a toast or calls
 * register. Public getters expose the trimmed inputs, and the show, hide and setCanGetCode methods
 * update the tick image and the code button. onDestroyView nulls the bound views.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.RegisterActivity;
import cc.obvalor.movietogether.utils.ToastUtils;

public class RegisterFragment extends Fragment {

    @InjectView(R.id.et_write_phone)
    EditText phone;
    @InjectView(R.id.btn_identify_code)
    TextView identifyCodeBtn;
    @InjectView(R.id.et_write_identify_code)
    EditText identifyCode;
    @InjectView(R.id.et_write_password)
    EditText password;
    @InjectView(R.id.finishBtn)
    TextView finishBtn;

    @InjectView(R.id.phoneVerifyImg)
    ImageView phoneVerifyImg;
    private RegisterActivity parent;
    private ProgressDialog progressDialog;
    /**
     * Result codes of isValid; the first failing check wins, in the order phone, code, password,
     * and OK means all three passed.
     */
    private final int ERROR_PHONE =0,ERROR_IDENTIFY_CODE=1,ERROR_PASSWORD=2,OK=3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.inject(this,v);
        // The cast requires the host to be a RegisterActivity; any other host throws
        // ClassCastException here.
        parent = (RegisterActivity) getActivity();
        progressDialog = new ProgressDialog(parent);
        // With setCancelable(false), the back key cannot dismiss the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.register_is_registing));
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with a non-empty trimmed number triggers verification; gaining
                // focus hides the tick so an earlier result is not shown while the number is
                // edited.
                if(!hasFocus){
                    if(getPhone().length()>0)
                        parent.verifyPhone();
                }else{
                    phoneVerifyImg.setVisibility(View.GONE);
                }
            }
        });
        identifyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the trimmed number is non-empty; no format check is done here.
                if(phone.getText().toString().trim().length()>0) {
                    parent.sendVerificationCode();
                }else{
                    ToastUtils.show(R.string.register_phone_not_null);
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (isValid()){
                    case ERROR_PHONE:
                        ToastUtils.show(R.string.register_input_mobile_number);
                        break;
                    case ERROR_IDENTIFY_CODE:
                        ToastUtils.show(R.string.register_input_verifycode);
                        break;
                    case ERROR_PASSWORD:
                        ToastUtils.show(R.string.register_input_password);
                        break;
                    // Also covers OK, the only other value isValid returns.
                    default:
                        parent.register();
                        break;
                }
            }
        });
        return v;
    }

    int isValid(){
        int result = OK;
        // Trimmed lengths are compared, so input of only spaces fails. The password needs at least
        // 4 characters after trimming; for example, " abc " trims to 3 and gives ERROR_PASSWORD.
        if(phone.getText().toString().trim().length()<1){
            result = ERROR_PHONE;
        }else
        if(identifyCode.getText().toString().trim().length()<1){
            result = ERROR_IDENTIFY_CODE;
        }else
        if(password.getText().toString().trim().length()<4){
            result = ERROR_PASSWORD;
        }

        return result;
    }

    public String getPhone(){
        // Returns an empty string once the views are reset, whereas getPassword and getVerifyCode
        // dereference their fields directly.
        return phone != null?phone.getText().toString().trim():"";
    }
    public String getPassword(){
        return password.getText().toString().trim();
    }
    public String getVerifyCode(){
        return identifyCode.getText().toString().trim();
    }
    public void showPhoneVerify(){
        phoneVerifyImg.setVisibility(View.VISIBLE);
    }
    public void hidenPhoneVerify(){
        phoneVerifyImg.setVisibility(View.GONE);
    }
    public void setCanGetCode(){
        if(identifyCodeBtn != null) {
            identifyCodeBtn.setClickable(true);
            identifyCodeBtn.setBackgroundResource(R.drawable.selector_btn_identify_code);
            identifyCodeBtn.setText(R.string.register_get_identify_code);
        }
    }
    /**
     * Disables the button and shows the remaining seconds; for example, time 30 yields "30s"
     * followed by the resource text. setCanGetCode restores the clickable state.
     */
    public void setCanGetCodeTime(int time){
        if(identifyCodeBtn != null)
        {
            identifyCodeBtn.setClickable(false);
            identifyCodeBtn.setBackgroundResource(R.color.gray15);
            identifyCodeBtn.setText(time+"s"+getString(R.string.register_can_get_identify_code));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views along with the destroyed view tree. The null checks in getPhone
        // and the code-button setters guard calls that arrive after this.
        ButterKnife.reset(this);
    }

}
