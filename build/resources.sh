#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and runs Debian's
# aapt once over the project's and the AARs' resources: R for every package, and the resource
# apk and test config that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
packages=()
unpack() { # $1 = aar dir, $2 = where its classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            # aapt 10 rejects <id name="x"/> in values files.
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
        fi
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$target/aars" "$target/classes"
unpack "$target/aars-test" "$target/test-classes"

# The project's other R packages, beside the manifest's own.
packages+=(com.syvinor.shake)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jaldemex.TunedApp
PROPS
