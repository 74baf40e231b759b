/*
 * Full-screen dialog that offers a permission request through a close button and a permission
 * button. Taps on either button go to the AuthPermissionListener given at construction, and
 * onClick does not dismiss the dialog itself. A copy built without a listener closes itself as
 * soon as it is created.
 */
package permission.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.space.soon.rocket.R;

public class AuthPermissionDialog extends DialogFragment implements View.OnClickListener {

    public final AuthPermissionListener listener;

    public AuthPermissionDialog(AuthPermissionListener listener) {
        this.listener = listener;
    }

    // 系统重建页面时使用；重建的弹窗没有监听者，直接关闭
    public AuthPermissionDialog() {
        // Chains to the main constructor with a null listener, which onCreate then checks.
        this(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state-loss variant lets the dismissal commit even when the host's state has already
        // been saved.
        if (listener == null) dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.iv_auth_close) {
            listener.onCloseClicked();
        } else if (v.getId() == R.id.tv_auth_permission) {
            listener.onPermissionClicked();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auth_permission, container, false);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume on each resume and stretches the dialog window to match its
        // parent in both width and height.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.iv_auth_close).setOnClickListener(this);
        view.findViewById(R.id.tv_auth_permission).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
