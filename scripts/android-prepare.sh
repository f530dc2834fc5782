#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Puts the androidx AARs' classes where kotlinc,
# javac and surefire see them, runs Debian's aapt over the app's and the libraries' res (R classes and
# resources.ap_), writes Robolectric's test_config.properties, and lays out the Kotlin sources less
# the files named as arguments (paths under src/main/java that stay out of the build).
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  apt-get install -y aapt android-framework-res unzip >/dev/null 2>&1 \
    || { apt-get update >/dev/null && apt-get install -y aapt android-framework-res unzip >/dev/null; }
fi

# Kotlin sources: a linked copy of src/main/java without the excluded files.
rm -rf "$target/kotlin-src"
cp -rs "$base/src/main/java" "$target/kotlin-src"
for excluded in "$@"; do rm -f "$target/kotlin-src/$excluded"; done

mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$target/android"
work="$target/aar-unpacked"
rm -rf "$work" && mkdir -p "$work"
res_args=()
packages=()
unpack() { # $1 = aar, $2 = class output folder
  local name dir
  name="$(basename "$1" .aar)"
  dir="$work/$name"
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (v1, API 29 framework) rejects <id name=".."/> and android:lStar.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#[[:space:]]android:lStar="[^"]*"##g' \
      -e '/<item name="android:lStar">/d' -e '/<attr name="android:lStar"\/>/d' {} +
    res_args+=(-S "$dir/res")
    local pkg
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    case "$pkg" in com.torbetia.dday|androidx.lifecycle.runtime|"") ;; *) packages+=("$pkg") ;; esac
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/all/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

gen="$target/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen"
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --custom-package com.torbetia.dday --extra-packages "$extra" \
  -J "$gen" --output-text-symbols "$target/android" -F "$target/android/resources.ap_"
# These R classes are committed under src/main/java.
rm -f "$gen/com/torbetia/dday/R.java" "$gen/androidx/lifecycle/runtime/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.torbetia.dday
EOF
