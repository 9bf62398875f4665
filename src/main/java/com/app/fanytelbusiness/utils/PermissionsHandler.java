/*
 * Works out which runtime permissions still need asking for, requests them from an Activity or
 * Fragment, and turns the answers into callbacks and follow-up dialogs. A caller gets the single
 * instance, registers a PermissionCallback under a request code, and then calls one of the request
 * methods. The host must forward onRequestPermissionsResult and onActivityResult here. The request
 * code links the pieces: it keys the callback map, the weakly held request source and the dialog
 * text. Denials are counted per permission, and the count moves the user from a rationale dialog
 * to the app's settings page, after which the permissions are checked again.
 */
package com.app.fanytelbusiness.utils;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Manages permission requests across version compatibility and provides a streamlined API
 */
public class PermissionsHandler {
  private static final String TAG = "PermissionsHandler";

  // Permission request codes by functional area
  public static final int INITIAL_PERMISSIONS_REQUEST_CODE = 100;
  /**
   * Both request codes are also used as the startActivityForResult code for the settings page, so
   * onActivityResult can match them in its switch.
   */
  public static final int CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE = 103;

  // Permission groups
  private static final String[] INITIAL_PERMISSIONS = {
      READ_CONTACTS,
      POST_NOTIFICATIONS
  };

  private static final String[] CALL_PERMISSIONS = {
      RECORD_AUDIO,
      CALL_PHONE,
      READ_PHONE_STATE
  };

  private static final String[] BLUETOOTH_PERMISSIONS = {
      BLUETOOTH_CONNECT,
      BLUETOOTH_SCAN
  };

  /**
   * The union of CALL_PERMISSIONS and BLUETOOTH_PERMISSIONS, used for the request itself.
   * onActivityResult rebuilds its list from those two arrays, so a change here must also be made
   * there.
   */
  private static final String[] CALL_AND_BLUETOOTH_PERMISSIONS = {
      RECORD_AUDIO,
      CALL_PHONE,
      READ_PHONE_STATE,
      BLUETOOTH_CONNECT,
      BLUETOOTH_SCAN
  };

  private static PermissionsHandler instance;
  /**
   * Holds one callback per request code. The notify methods do nothing when no callback is
   * registered for the code.
   */
  private Map<Integer, PermissionCallback> callbackMap = new HashMap<>();
  /**
   * Counts denials per permission string for the life of the process. Nothing here resets it, so a
   * permission already denied twice leads straight to the settings dialog on any later denial.
   */
  private Map<String, Integer> permissionDenialCount = new HashMap<>();

  /**
   * Maps a request code to a WeakReference to the Activity or Fragment that issued it, so dialogs
   * and result handling can reach the requester later.
   */
  private WeakHashMap<Integer, Object> requestSources = new WeakHashMap<>();

  private PermissionsHandler() { }

  private Object getRequestSource(int requestCode) {
    Object ref = requestSources.get(requestCode);
    // Unwraps the stored WeakReference. It yields null when nothing was stored for the code or the
    // referent has been collected.
    return ref instanceof WeakReference ? ((WeakReference<?>) ref).get() : null;
  }

  /**
   * Synchronized, so concurrent first calls still create only one instance.
   */
  public static synchronized PermissionsHandler getInstance() {
    if (instance == null) {
      instance = new PermissionsHandler();
    }
    return instance;
  }


  /**
   * Builds the subset still to request. POST_NOTIFICATIONS is kept only on API 33+, the Bluetooth
   * pair only on API 31+, and everything else on any version, in each case only if not yet
   * granted. For example, on API 30 with RECORD_AUDIO already granted, the call-and-Bluetooth set
   * filters down to CALL_PHONE and READ_PHONE_STATE.
   */
  private List<String> filterPermissionsByVersion(Activity activity, String[] permissions) {
    List<String> validPermissions = new ArrayList<>();

    for (String permission : permissions) {
      if (permission.equals(POST_NOTIFICATIONS)) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !isPermissionGranted(activity, permission)) {
          validPermissions.add(permission);
        }
      } else if (permission.equals(BLUETOOTH_CONNECT) ||
          permission.equals(BLUETOOTH_SCAN)) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !isPermissionGranted(activity, permission)) {
          validPermissions.add(permission);
        }
      } else {

        if (!isPermissionGranted(activity, permission)) {
          validPermissions.add(permission);
        }
      }
    }

    return validPermissions;
  }

  /**
   * Retrieves the Activity from a request source (Activity or Fragment)
   */
  private Activity getActivityFromRequestSource(int requestCode) {
    Object source = getRequestSource(requestCode);

    if (source instanceof Activity) {
      return (Activity) source;
    } else if (source instanceof Fragment) {
      // getActivity may return null for a detached fragment; callers treat that the same as a
      // missing source.
      return ((Fragment) source).getActivity();
    }

    return null;
  }

  /**
   * Returns a user-friendly message explaining why permissions are needed
   */
  private String getPermissionRationaleMessage(int requestCode) {
    // Dialog text is chosen by request code, and unknown codes fall back to a generic message.
    switch (requestCode) {
      case INITIAL_PERMISSIONS_REQUEST_CODE:
        return "We need access to your contacts to help you connect with friends and notifications to keep you updated.";
      case CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE:
        return "We need microphone, phone, and Bluetooth access for calling features and device connectivity.";
      default:
        return "These permissions are required for the app to function properly.";
    }
  }

  private String getPermissionSettingsMessage(int requestCode) {
    switch (requestCode) {
      case INITIAL_PERMISSIONS_REQUEST_CODE:
        return "We need access to your contacts and notifications. Please enable these permissions in Settings.";
      case CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE:
        return "Phone, audio, and Bluetooth permissions are required for calling and connectivity features. Please enable them in Settings.";
      default:
        return "Please enable required permissions in Settings for the app to work properly.";
    }
  }


  private void notifyPermissionsDenied(int requestCode, List<String> deniedPermissions) {
    PermissionCallback callback = callbackMap.get(requestCode);
    if (callback != null) {
      callback.onPermissionsDenied(requestCode, deniedPermissions);
    }
  }


  private void notifyPermissionsGranted(int requestCode) {
    PermissionCallback callback = callbackMap.get(requestCode);
    if (callback != null) {
      callback.onPermissionsGranted(requestCode);
    }
  }


  /**
   * When every permission is filtered out, the callback fires synchronously before this method
   * returns, so it must be registered before the request.
   */
  private void requestPermissionsFromActivity(Activity activity, String[] permissions, int requestCode) {
    List<String> permissionsToRequest = filterPermissionsByVersion(activity, permissions);

    if (!permissionsToRequest.isEmpty()) {
      // Stored before the system prompt so onRequestPermissionsResult and the rationale dialog can
      // find the requester afterwards.
      requestSources.put(requestCode, new WeakReference<Object>(activity));
      ActivityCompat.requestPermissions(
          activity,
          permissionsToRequest.toArray(new String[0]),
          requestCode
      );
    } else {
      notifyPermissionsGranted(requestCode);
    }
  }


  private void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
    // requireActivity throws if the fragment is not attached.
    List<String> permissionsToRequest = filterPermissionsByVersion(
        fragment.requireActivity(), permissions);

    if (!permissionsToRequest.isEmpty()) {
      requestSources.put(requestCode, new WeakReference<Object>(fragment));
      // The fragment's own request sends the result to the fragment's onRequestPermissionsResult,
      // which has to pass it on here.
      fragment.requestPermissions(permissionsToRequest.toArray(new String[0]), requestCode);
    } else {
      notifyPermissionsGranted(requestCode);
    }
  }


  /**
   * Grant requests the denied permissions again under the same code, so the answer comes back
   * through onRequestPermissionsResult. Cancel only dismisses the dialog, because the callback has
   * already been told of the denial.
   */
  private void showRationaleDialog(Activity activity, final int requestCode, final List<String> permissions) {
    String rationaleMessage = getPermissionRationaleMessage(requestCode);

    new AlertDialog.Builder(activity)
        .setTitle("Permissions Required")
        .setMessage(rationaleMessage)
        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The requester is looked up again at click time; if it is gone, the click does
            // nothing.
            Object source = getRequestSource(requestCode);
            if (source instanceof Activity) {
              ActivityCompat.requestPermissions(
                  (Activity) source,
                  permissions.toArray(new String[0]),
                  requestCode
              );
            } else if (source instanceof Fragment) {
              ((Fragment) source).requestPermissions(
                  permissions.toArray(new String[0]),
                  requestCode
              );
            }
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create()
        .show();
  }


  /**
   * Opens this app's system details page with startActivityForResult under the request code, so
   * the return arrives in onActivityResult and triggers verifyPermissions.
   */
  private void showSettingsDialog(final Activity activity, final int requestCode, final List<String> deniedPermissions) {
    String message = getPermissionSettingsMessage(requestCode);

    new AlertDialog.Builder(activity)
        .setTitle("Permissions Required")
        .setMessage(message)
        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create()
        .show();
  }

  /**
   * Verifies permission status after returning from settings
   */
  private void verifyPermissions(Activity activity, String[] permissions, int requestCode) {
    // Unlike the filter, every permission is checked here, granted or not. The same API-level
    // skips apply, so permissions that older versions do not have are not reported as denied. An
    // empty list means every applicable permission is now granted.
    List<String> deniedPermissions = new ArrayList<>();
    for (String permission : permissions) {

      if (permission.equals(POST_NOTIFICATIONS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        continue;
      }
      if ((permission.equals(BLUETOOTH_CONNECT) || permission.equals(BLUETOOTH_SCAN)) &&
          Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        continue;
      }

      if (!isPermissionGranted(activity, permission)) {
        deniedPermissions.add(permission);
      }
    }

    if (deniedPermissions.isEmpty()) {
      notifyPermissionsGranted(requestCode);
    } else {
      notifyPermissionsDenied(requestCode, deniedPermissions);
    }
  }
  public boolean isPermissionGranted(Activity activity, String permission) {
    return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Handles activity results from permission settings page
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Request codes other than the two known ones are ignored.
    switch (requestCode) {
      case INITIAL_PERMISSIONS_REQUEST_CODE:
        verifyPermissions(activity, INITIAL_PERMISSIONS, INITIAL_PERMISSIONS_REQUEST_CODE);
        break;

      case CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE:
        List<String> permissions = new ArrayList<>(Arrays.asList(CALL_PERMISSIONS));
        // Bluetooth permissions are added only on API 31+, matching the skip in verifyPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          permissions.addAll(Arrays.asList(BLUETOOTH_PERMISSIONS));
        }
        verifyPermissions(activity, permissions.toArray(new String[0]),
            CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE);
        break;
    }
  }

  /**
   * Process permission request results
   */
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // The system passes permissions and grantResults as parallel arrays: entry i of one answers
    // entry i of the other.
    List<String> deniedPermissions = new ArrayList<>();
    for (int i = 0; i < permissions.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        deniedPermissions.add(permissions[i]);


        // getOrDefault needs API 24, so older versions read 0 and the stored count never rises
        // above 1. From API 24 on, the first denial stores 1 and the second stores 2.
        int count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? permissionDenialCount.getOrDefault(permissions[i], 0) : 0;
        permissionDenialCount.put(permissions[i], count + 1);
      }
    }

    if (deniedPermissions.isEmpty()) {
      notifyPermissionsGranted(requestCode);
    } else {
      // If the requester is gone, no dialog is shown, but the callback is still notified below.
      Activity activity = getActivityFromRequestSource(requestCode);
      if (activity != null) {
        boolean shouldShowSettings = false;
        for (String permission : deniedPermissions) {
          // Denial counts are only tracked from Android N on
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 only the system rationale flag decides between the dialogs.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
              shouldShowSettings = true;
              break;
            }
            continue;
          }


          boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
          int denialCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
              ? permissionDenialCount.getOrDefault(permission, 0) : 0;


          // One qualifying permission is enough to pick the settings dialog, either because the
          // rationale flag is false or because it has been denied at least twice. Example: a first
          // denial with the rationale flag true gives count 1 and the rationale dialog; a second
          // denial gives count 2 and the settings dialog.
          if (!shouldShowRationale || denialCount >= 2) {
            shouldShowSettings = true;
            break;
          }
        }

        if (shouldShowSettings) {
          showSettingsDialog(activity, requestCode, deniedPermissions);
        } else {
          showRationaleDialog(activity, requestCode, deniedPermissions);
        }
      }
      // Runs whether or not a dialog was shown, so the callback learns of the denial while the
      // dialog is still on screen.
      notifyPermissionsDenied(requestCode, deniedPermissions);
    }
  }

  /**
   * Registers a callback for a permission request
   */
  public void registerCallback(int requestCode, PermissionCallback callback) {
    // Replaces any callback already registered under the same code.
    callbackMap.put(requestCode, callback);
  }

  /**
   * Removes a previously registered callback
   */
  public void unregisterCallback(int requestCode) {
    callbackMap.remove(requestCode);
  }

  /**
   * Initiates a permission request for initial permissions
   */
  public void requestInitialPermissions(Activity activity) {
    requestPermissionsFromActivity(activity, INITIAL_PERMISSIONS, INITIAL_PERMISSIONS_REQUEST_CODE);
  }

  /**
   * Initiates a permission request for Fragment
   */
  public void requestInitialPermissions(Fragment fragment) {
    requestPermissionsFromFragment(fragment, INITIAL_PERMISSIONS, INITIAL_PERMISSIONS_REQUEST_CODE);
  }

  /**
   * Initiates a permission request for call and bluetooth permissions
   */
  public void requestCallAndBluetoothPermissions(Activity activity) {
    requestPermissionsFromActivity(activity, CALL_AND_BLUETOOTH_PERMISSIONS,
        CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE);
  }

  /**
   * Initiates a permission request for call and bluetooth permissions for Fragment
   */
  public void requestCallAndBluetoothPermissions(Fragment fragment) {
    requestPermissionsFromFragment(fragment, CALL_AND_BLUETOOTH_PERMISSIONS,
        CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE);
  }

  /**
   * Interface for permission result callbacks
   */
  public interface PermissionCallback {
    /**
     * Called synchronously when nothing needs asking, and otherwise after a request or a return
     * from settings in which every applicable permission is granted.
     */
    void onPermissionsGranted(int requestCode);
    /**
     * deniedPermissions lists only the permissions still refused. It can arrive more than once for
     * one code if a dialog leads to another attempt.
     */
    void onPermissionsDenied(int requestCode, List<String> deniedPermissions);
  }
}
