/*
 * Implements an activity-result contract that takes permission names and yields a map from each
 * name to whether it is granted. The framework calls getSynchronousResult first. When every
 * permission is already held, it answers without launching; otherwise createIntent builds the
 * request and parseResult reads the returned extras back into the map.
 */
package activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestPermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {

	@NonNull
	@Override
	public Intent createIntent(@NonNull Context context, @NonNull String[] input) {
		// The context is not needed: the intent carries only the action and the permission array,
		// both built by the shared static helper.
		return buildRequestIntent(input);
	}

	@Nullable
	@Override
	public SynchronousResult<Map<String, Boolean>> getSynchronousResult(
		@NonNull Context context,
		@Nullable String[] input
	) {
		// Null or empty input is answered at once with an empty map, so no request is launched.
		if (input == null || input.length == 0) {
			return new SynchronousResult<>(Collections.emptyMap());
		}

		Map<String, Boolean> synchronousResponse = new ArrayMap<>();
		boolean allGranted = true;

		for (String permission : input) {
			boolean isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			synchronousResponse.put(permission, isGranted);
			// One denied permission turns the whole check false; a repeated name just overwrites
			// its own entry with the same value.
			allGranted = allGranted && isGranted;
		}

		if (allGranted) {
			return new SynchronousResult<>(synchronousResponse);
		}

		// Null tells the caller to launch the intent instead.
		return null;
	}

	@Override
	@NonNull
	public Map<String, Boolean> parseResult(int resultCode, @Nullable Intent intent) {
		// A non-OK result code, a missing intent or either missing extra each yield an empty map,
		// never null.
		if (resultCode != Activity.RESULT_OK) {
			return Collections.emptyMap();
		}

		if (intent == null) {
			return Collections.emptyMap();
		}

		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

		if (grantResults == null || permissions == null) {
			return Collections.emptyMap();
		}

		Map<String, Boolean> result = new HashMap<>();
		int size = permissions.length;
		for (int i = 0; i < size; i++) {
			// Names and results pair by index, so grantResults[i] is the outcome for
			// permissions[i].
			result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
		}

		return result;
	}

	@NonNull
	public static Intent buildRequestIntent(@NonNull String[] permissions) {
		return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
			.putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
	}

}
