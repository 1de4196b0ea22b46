#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aars/<scope>/ into
#  - classes on the class path (compile/runtime AARs -> target/classes, test AARs -> target/test-classes)
#  - R.java for the app and for every AAR package (aapt --extra-packages) + target/resources.ap_
#  - Robolectric's com/android/tools/test_config.properties (binary resources from resources.ap_)
# Usage: android-prep.sh <basedir> <build directory> <app package> [other packages that read R, colon-separated]
set -euo pipefail
base=$1; target=$2; pkg=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-prep: needs apt-get install -y aapt android-framework-res" >&2; exit 1; }
if command -v unzip >/dev/null; then
  extract() { unzip -qo "$1" -d "$2"; }                       # <archive> <dir>
else
  extract() { (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); }
fi

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")          # app resources first: leftmost -S wins
if [ -d "$base/src/main/assets" ]; then res_args+=(-A "$base/src/main/assets"); fi
packages="${4:+:$4}"
for aar in "$target"/aars/*/*.aar; do
  [ -e "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")     # compile | runtime | test | provided ...
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  extract "$aar" "$dir"
  case "$scope" in test) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$out"; fi
  done
  if [ "$scope" != test ]; then
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    packages="$packages${p:+:$p}"
  fi
done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${res_args[@]}" \
  ${packages:+--extra-packages "$packages"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-prep: R for $pkg$packages"
