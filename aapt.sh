#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, test ones into target/test-classes)
# and runs aapt once for the app and every AAR's resources: R.java into target/r, target/resources.ap_.
set -e
framework="$1"
cd target
rm -rf aar-x r && mkdir -p aar-x r classes test-classes
res_args=() packages=()
for aar in aar/*.aar aar-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -d "aar-x/$name" ] && continue
  dest=classes; case "$aar" in aar-test/*) [ -f "aar/$name.aar" ] && continue; dest=test-classes;; esac
  mkdir -p "aar-x/$name" && unzip -qo "$aar" -d "aar-x/$name"
  for jar in "aar-x/$name/classes.jar" "aar-x/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ "$dest" = classes ] && [ -d "aar-x/$name/res" ] && [ -n "$(ls -A "aar-x/$name/res")" ]; then
    res_args+=(-S "aar-x/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-x/$name/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$framework" \
  -A ../src/main/assets -S ../src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -J r -F resources.ap_
