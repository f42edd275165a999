#!/usr/bin/env bash
# Called by the pom (antrun). Maven puts no AAR on a class path, so this unpacks each AAR's classes
# into the build output, and for the main AARs links src/main/res with their resources through
# Debian's aapt: R.java for the app and for each AAR's package, and the resources .ap_ that
# Robolectric reads through com/android/tools/test_config.properties.
# Usage: android-build.sh main|test FRAMEWORK_RES_APK AAR...
set -euo pipefail
mode=$1 framework=$2
shift 2
target=$PWD/target
classes=$target/classes
[ "$mode" = test ] && classes=$target/test-classes
mkdir -p "$classes"

res_args=() packages=()
for aar in "$@"; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 rejects <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

if [ "$mode" = main ]; then
    rm -rf "$target/generated-sources/r"
    mkdir -p "$target/generated-sources/r"
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
        -I "$framework" --extra-packages "$extra" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_"
else
    mkdir -p "$classes/com/android/tools"
    cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belrerix.TamaDroid
EOF
fi
