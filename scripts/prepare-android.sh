#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aars on the build: their classes.jar (and libs/*.jar)
# into target/classes, their res/ beside the app's for aapt. aapt then makes com.dralanor.R and
# each library's R, and the resource apk that Robolectric loads (test_config.properties).
set -euo pipefail
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
add_res() { # dir-with-res manifest
  if [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; then
    res_args+=(-S "$1/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$2" | head -n 1)")
  fi
}

for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x "META-INF/*" > /dev/null
    done
    touch "$dir/.done"
  fi
  add_res "$dir" "$dir/AndroidManifest.xml"
done

for pkg in node_modules/react-native-image-picker node_modules/react-native-picker node_modules/react-native-yz-vlcplayer; do
  add_res "$base/$pkg/android/src/main" "$base/$pkg/android/src/main/AndroidManifest.xml"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The BuildConfig that the async-storage package's Gradle build would make, with its defaults.
mkdir -p "$target/generated-sources/r/com/reactnativecommunity/asyncstorage"
cat > "$target/generated-sources/r/com/reactnativecommunity/asyncstorage/BuildConfig.java" <<JAVA
package com.reactnativecommunity.asyncstorage;

public final class BuildConfig {
  public static final Long AsyncStorage_db_size = 6L;
  public static final boolean AsyncStorage_useDedicatedExecutor = false;
}
JAVA

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dralanor
PROPS
