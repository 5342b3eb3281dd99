#!/usr/bin/env bash
# Android build step that Maven has no plugin for, run in generate-sources (see pom.xml):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes where javac and the
# tests find them (target/classes), compiles the app's resources with theirs through Debian's aapt (R for the app,
# for the SDK packages and for each AAR, all with the same ids), and writes Robolectric's test_config.properties.
# Usage: android-resources.sh <framework-res.apk>   (run from the project's root)
set -euo pipefail
framework=$1
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

packages=(com.velvimex.core com.velvimex.cpycloudcheck com.velvimex.opencheck com.lanvitor.android.sdk.media)
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.apk
android_custom_package=com.draranex.ycstandard
PROPS
