#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <target>/aar, puts their classes beside the app's, and
# makes R and the resource apk with Debian's aapt from src/main/res and the AARs' res. Writes the
# file through which Robolectric finds the manifest and the resource apk.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt 1 knows ids only in the <item type="id"/> form.
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
        fi
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case $package in
            # Their R classes are in src/main/java.
            androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
            *) packages+=("$package") ;;
        esac
    fi
done

aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=tv.usa.dotplayer
EOF
