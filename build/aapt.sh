#!/usr/bin/env bash
# Makes R and the resource package with Debian's aapt: unpacks the AARs (classes onto the class
# path, res/ for aapt), builds raw/images from src/main/db/images.sql, and tells Robolectric
# where the compiled resources are.
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/res-gen/raw" \
  "$target/test-classes/com/android/tools"
args=()
packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res/values" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$target/res-gen/raw/images"
sqlite3 "$target/res-gen/raw/images" < "$base/src/main/db/images.sql"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 "" -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -S "$base/src/main/res" -S "$target/res-gen" "${args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
