#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, and runs Debian's aapt
# over the app's resources and theirs: R.java for every package, and the resource package that
# Robolectric reads (named in com/android/tools/test_config.properties on the test class path).
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
app_packages="com.meldatro.create_event:com.meldatro.meldatro_ticketing_sdk_ui"

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/unpacked"
res_args=()
packages="$app_packages"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case "$name" in
        androidx.test.*) classes_dir="$target/test-classes" ;;
        *) classes_dir="$target/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$classes_dir" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    case "$name" in androidx.test.*) continue ;; esac
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$package"
    fi
done

mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --custom-package eventmanager.meldatro.eventmanager \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"

# The app keeps its own Manifest class (the C2D_MESSAGE permission name); aapt's copy would clash.
rm -f "$target/generated-sources/r/eventmanager/meldatro/eventmanager/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=eventmanager.meldatro.eventmanager
PROPS
