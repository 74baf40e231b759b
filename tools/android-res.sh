#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) from the project root.
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (target/test-aars),
# puts their classes into target/classes (target/test-classes), then runs aapt to make
# R.java (target/generated-sources/r) and target/resources.ap_ (resources + assets,
# which Robolectric reads through com/android/tools/test_config.properties).
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"

unpack() { # $1 aar, $2 classes dir
  local d="$T/aar/$(basename "$1" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}

res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  unpack "$aar" "$T/classes"
  d="$T/aar/$(basename "$aar" .aar)"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "$T"/test-aars/*.aar; do unpack "$aar" "$T/test-classes"; done

app=()
if [ -d src/main/res ]; then app+=(-S src/main/res); fi
if [ -d src/main/assets ]; then assets=(-A src/main/assets); else assets=(); fi

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${app[@]}" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.valnevex.guard" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
